/*
 * Builds a message overlay with a title, a tips line and a row of buttons, and attaches it to the
 * host activity's screen. Callers construct it, chain addButton or addCallbackButton, then call
 * show(). When the context is a NativeActivity the view goes through the WindowManager; otherwise
 * it becomes a child of the window's decor view, and each removal path picks the same container by
 * the same test. The showDialog flag on the VerifyName singleton is shared with the verification
 * dialog, and show() skips adding while that flag is set.
 */
package com.milefen.gaming.toolbox.realname.verifyname;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milefen.gaming.R;
import com.milefen.gaming.utils.Logger;

public class MessageDialog extends RelativeLayout {

    private Context context;
    /**
     * Both containers are captured up front; which one is used is decided by the context type at
     * each add and remove.
     */
    private ViewGroup decorView;
    private WindowManager windowManager;
    private LinearLayout buttonLayout;
    static Logger log = new Logger("GalnovioSDK");

    public MessageDialog(Context context, String title, String tips) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_message_dialog, this);

        buttonLayout = findViewById(R.id.btns_linear);
        // The context must be an Activity; any other Context makes these casts throw
        // ClassCastException.
        decorView = (ViewGroup) ((Activity)this.context).getWindow().getDecorView();
        windowManager = ((Activity)this.context).getWindowManager();


        TextView message_tv = findViewById(R.id.dialog_message_tv);
        TextView tips_tv = findViewById(R.id.tips_tv);

        log.infoLog("`message_tv: `" + message_tv + " tips_tv: " + tips_tv + " message: " +title + " tips: " + tips);

        message_tv.setText(title);
        tips_tv.setText(tips);
    }

    public MessageDialog addButton(String txt, Button btn, final ClickCallback callback) {
        // Each button fills the row height with weight 5 and 40 px side margins, so buttons added
        // this way share the row width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = 40;
        layoutParams.leftMargin = 40;
        layoutParams.weight = 5;
        btn.setBackgroundColor(Color.rgb(36, 140, 252));
        btn.setTextSize(20);
        btn.setTextColor(Color.WHITE);
        btn.setText(txt);
        buttonLayout.addView(btn, layoutParams);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared flag is cleared before the callback runs, so a callback that opens
                // another dialog through show() is not blocked by this one.
                VerifyName.getInstance().showDialog = false;
                callback.onClick();
                // Removal is posted rather than done inline, so it runs after this click dispatch
                // has finished.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A second tap posted a second removal; the first one already ran.
                        if (getParent() == null) {
                            return;
                        }
                        if (context instanceof NativeActivity) {
                            windowManager.removeView(MessageDialog.this);
                        }else{
                            decorView.removeView(MessageDialog.this);
                        }

                    }
                });
            }
        });
        return this;
    }


    public void show() {
        // When the flag is already set nothing is added, yet the flag is still set to true below.
        if (!VerifyName.getInstance().showDialog) {
            if (context instanceof NativeActivity) {
                // Default WindowManager.LayoutParams give a full-size application-layer window.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                windowManager.addView(this, layoutParams);
            }else{
                decorView.addView(this);
            }
        }
        VerifyName.getInstance().showDialog = true;
    }


    /**
     * Unlike addButton, the callback runs inside the posted task just before removal, and the
     * shared showDialog flag is not changed here.
     */
    public MessageDialog addCallbackButton(String txt, Button btn, final ClickCallback callback) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = 40;
        layoutParams.leftMargin = 40;
        layoutParams.weight = 5;
        btn.setBackgroundColor(Color.rgb(36, 140, 252));
        btn.setTextSize(20);
        btn.setTextColor(Color.WHITE);
        btn.setText(txt);
        buttonLayout.addView(btn, layoutParams);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        callback.onClick();
                        if (context instanceof NativeActivity) {
                            windowManager.removeView(MessageDialog.this);
                        }else{
                            decorView.removeView(MessageDialog.this);
                        }
                    }
                });
            }
        });
        return this;
    }


    public interface ClickCallback {
        void onClick();
    }

}
