/*
 * Shows a real-name verification form with name and ID-number fields and sends the entry to
 * RealNameVerifier. The constructor does all the setup: it inflates the layout, wires both buttons
 * and posts the attach to the main thread, so creating the object displays it. A confirm tap
 * notifies the callback, validates locally, then starts one request at a time guarded by the
 * verifying flag; success stores the birth date, marks the user verified and, a second later,
 * dismisses and reports onVerifySuccess. Closing reports cancel and dismisses, and dismiss()
 * clears the shared showDialog flag that the constructor sets.
 */
package com.milefen.gaming.toolbox.realname.verifyname;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milefen.gaming.GameSDK;
import com.milefen.gaming.R;
import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.utils.Logger;

public class VerifyDialog extends RelativeLayout {
    ViewGroup decorView;
    EditText nameEdit;
    EditText idCardEdit;
    TextView messageView;
    Button confirmButton;
    ImageButton closeButton;
    Context context;
    private static Logger log = new Logger("GalnovioSDK");
    /**
     * True from the start of a request until its failure callback or the delayed success task;
     * confirm taps in between only repeat validation and onCertain.
     */
    boolean verifying = false;
    WindowManager windowManager;
    VerifyCallback callback;

    public VerifyDialog(Context context, VerifyCallback callback) {
        super(context);
        this.context = context;


        LayoutInflater.from(context).inflate(R.layout.layout_verify_dialog, this);
        this.callback = callback;
        // Throws ClassCastException unless the context is an Activity.
        decorView = (ViewGroup) ((Activity) this.context).getWindow().getDecorView();
        windowManager = ((Activity) this.context).getWindowManager();

        // init views
        RelativeLayout rl_content_bg = findViewById(R.id.rl_content_bg);
        nameEdit = findViewById(R.id.name_ev);
        idCardEdit = findViewById(R.id.id_card_ev);
        messageView = findViewById(R.id.msg_tv);
        confirmButton = findViewById(R.id.certain_btn);
        closeButton = findViewById(R.id.btn_yl_verify_close);

        // In landscape the card is centred and narrowed to 300 dp; the params object is changed in
        // place before the first layout pass.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_content_bg.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.width = dpToPx(300);
        }

        // set events
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // onCertain fires on every tap, before any validation, even when the input is then
                // rejected.
                if (null != VerifyDialog.this.callback){
                    VerifyDialog.this.callback.onCertain();
                }

                String idCardStr = idCardEdit.getText().toString();
                String nameStr = nameEdit.getText().toString().trim();
                boolean idCardValid = false;

                // In test mode only the length is checked, so any 18-character string passes;
                // otherwise IdCardValidator decides.
                if( GameSDK.isTestIap()) {
                    idCardValid = idCardStr.length() == 18;
                } else {
                    idCardValid = IdCardValidator.isValid(idCardStr);
                }

                // The empty-name message takes priority over the ID message when both fields are
                // wrong.
                if (nameStr.isEmpty()){
                    messageView.setText("请输入姓名");
                    return;
                }else if (!idCardValid) {
                    messageView.setText("请输入正确的身份证号");
                    return;
                }

                if (!verifying) {
                    // set verifying tag

                    verifying = true;

                    messageView.setText("正在认证，请稍后");
                    // The ID is read again from the field instead of reusing idCardStr; both hold
                    // the same untrimmed text.
                    RealNameVerifier.verify(nameStr, idCardEdit.getText().toString(), new RealNameVerifier.VerifyListener() {

                        @Override
                        public void onVerifyFailed() {
                            // Text updates are posted to the main looper so the view is touched on
                            // the UI thread whichever thread calls the listener.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    messageView.setText("实名认证失败");
                                    VerifyName.sendVerifyEvent("verify_failed");
                                }
                            });
                            // The flag is reset right away on failure, so the user can retry at
                            // once.
                            verifying = false;

                        }

                        @Override
                        public void onVerifySuccess() {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    messageView.setText("实名认证成功");
                                    // Eight characters at indices 6–13 of the verified ID, stored
                                    // as the birth date.
                                    String dob = idCardStr.substring(6, 14);
                                    LocalConfigManager.getInstance().setBirthDate( dob);
                                    VerifyName.getInstance().setVerifed();
                                }
                            });

                            // Dismissal waits 1000 ms so the success text stays visible; verifying
                            // stays true until then, so taps in that second start no new request.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    verifying = false;
                                    // Closed by the user while the request ran: already dismissed
                                    // and cancelled.
                                    if (getParent() == null) {
                                        return;
                                    }
                                    dismiss();
                                    if (null != callback) {
                                        callback.onVerifySuccess();
                                    }
                                }
                            },1000);

                        }
                    });
                }
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancellation is reported to the callback at once, while dismissal is posted to
                // run after the click finishes.
                VerifyName.sendVerifyEvent("cancel");

                if (null != VerifyDialog.this.callback){
                    VerifyDialog.this.callback.onCancel();
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        });
        log.infoLog("looper: " + Looper.getMainLooper() + " group: " + decorView);
        // Attaching is posted, so the view joins the screen on a later main-loop turn, while
        // showDialog below is set immediately.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                if (context instanceof NativeActivity){
                    windowManager.addView(VerifyDialog.this, layoutParams);
                }else{
                    decorView.addView(VerifyDialog.this);
                }
            }
        });

        VerifyName.getInstance().showDialog = true;
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating: 300 dp at density 2.0 gives 600.5, cast
     * to 600; at density 1.5 it gives 450.5, cast to 450.
     */
    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Clears the shared showDialog flag and removes the view from whichever container the context
     * type selects, matching the attach done in the constructor.
     */
    public void dismiss() {

        VerifyName.getInstance().showDialog = false;
        if (context instanceof NativeActivity){
            windowManager.removeView(this);
        }else{
            decorView.removeView(this);
        }
    }

    public interface VerifyCallback {
        /**
         * 用户点击取消
         */
        void onCancel();

        /**
         * 用户点击确定，暂未认证结束
         */
        void onCertain();

        /**
         * 用户认证成功
         */
        void onVerifySuccess();

    }

}
