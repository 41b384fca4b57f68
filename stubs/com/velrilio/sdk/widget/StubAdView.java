// Stand-in helper (not an API of the SDKs it serves): the plain placeholder view the ad stand-ins show —
// a solid colour, a text (the placement id) and a close control with a word on it.
package com.velrilio.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StubAdView extends FrameLayout {
    public final TextView label;
    public final Button closeButton;

    public StubAdView(Context context, String text, String closeWord) {
        super(context);
        setBackgroundColor(0xFF2E4A62);
        label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeButton = new Button(context);
        closeButton.setText(closeWord);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void showIn(Activity activity) {
        activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
