package com.milefen.adsdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

import com.milefen.gaming.toolbox.realname.verifyname.MessageDialog;

/**
 * A title and text over the activity (the splash screen's age tips), with a button that closes
 * it. It is not a verification dialog, so it attaches without VerifyName's showing flag.
 */
public class TipsView extends MessageDialog {

    public TipsView(Context context, String title, String message) {
        super(context, title, message);
        addCallbackButton("知道了", new Button(context), new ClickCallback() {
            @Override
            public void onClick() {
            }
        });
    }

    @Override
    public void show() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this);
    }
}
