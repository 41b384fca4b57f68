/*
 * Consent overlay that is added to the host activity's decor view and shows a message with
 * tappable user agreement and privacy policy links. Agree calls the listener's onAgree and then
 * removes the overlay, while disagree finishes the activity and exits the game. When the
 * useLocalPrivacy config is "true", each link opens GalnovioPolicyActivity with an activity_type
 * extra; otherwise it calls GalnovioOpsBridge.openLink with the same number, 2 for the agreement
 * and 1 for the policy. show must be called to attach the overlay and set its listener.
 */
package com.milefen.adsdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvarel.common.GalvarelActivity;
import com.galvarel.common.GalnovioOpsBridge;
import com.milefen.adsdk.R;
import com.milefen.adsdk.activity.GalnovioPolicyActivity;
import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.gaming.GalnovioConfig;
import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.utils.Logger;

public class GalnovioInfoView extends RelativeLayout {
    private static final String TAG = "GalnovioSDK";
    private static final Logger sLogger = new Logger(TAG);

    private WindowManager manager;
    /**
     * Decor view of the host window: show adds this view to it, and both agree and hideSelf remove
     * it.
     */
    private ViewGroup group;
    Activity mActivity;

    /**
     * Set only by show; before that it is null, and agree then only removes the view.
     */
    private GalnovioInfoViewListener mlistener;

    public GalnovioInfoView(final Activity context) {
        super(context);
        Log.i(TAG, "GalnovioInfoView: 1");
        mActivity = context;
        group = (ViewGroup) mActivity.getWindow().getDecorView();
        manager = mActivity.getWindowManager();
        LayoutInflater.from(mActivity).inflate(R.layout.view_tips_self_info, this);
        Log.i(TAG, "GalnovioInfoView: 2");
        Button agreeButton = findViewById(R.id.btn_info_agree);
        agreeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // For MIMO the started flag is set at agreement. showSplashAd, reached through
                // onAgree, then goes on to try an ad on this same launch instead of taking its
                // first-start skip.
                if (GalnovioAdapterManager.getInstance(mActivity).currentAdType() == GalnovioAdapterManager.GalnovioAdType.MIMO){
                    LocalConfigManager.getInstance().setHaveStarted(true);
                }

                // The listener runs before removal, so the splash activity's SDK start and ad
                // setup happen while the overlay is still attached.
                if (mlistener != null) {
                    mlistener.onAgree();
                }

                // 从布局中移除
                group.removeView(GalnovioInfoView.this);
            }
        });
        Log.i(TAG, "GalnovioInfoView: 3");
        Button disagreeButton = findViewById(R.id.btn_info_disagree);
        disagreeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.finish();
                GalvarelActivity.exitGame();
            }
        });

        // Huawei gets a longer label at a smaller text size.
        if (GalnovioAdapterManager.getInstance(mActivity).currentAdType() == GalnovioAdapterManager.GalnovioAdType.HUAWEI){
            disagreeButton.setText("不同意并退出");
            disagreeButton.setTextSize(13);
        }

        // 文字内容
        TextView textView = findViewById(R.id.tv_info_message);

        int orientation = getResources().getConfiguration().orientation;
        // Text is smaller in landscape.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            textView.setTextSize(12);
        }

        textView.setHighlightColor(getResources().getColor(R.color.color_yl_clear));

        String message = context.getString(R.string.self_info_message);
        // The string resource must contain both titles, or indexOf returns -1 and setSpan rejects
        // the range. Each span covers 6 characters, the length of 《用户协议》 and 《隐私政策》 with their
        // brackets.
        int userStart = message.indexOf("《用户协议》");
        int policyStart = message.indexOf("《隐私政策》");


        SpannableString spannedMessage = new SpannableString(message);

        //用户协议点击的span
        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String useLocalConfig = GalnovioConfig.getIdFromConfig("useLocalPrivacy");
                if (useLocalConfig !=null && useLocalConfig.equals("true")){
                    //点协议
                    Intent intent = new Intent(mActivity, GalnovioPolicyActivity.class);
                    intent.putExtra("activity_type", "2");
                    mActivity.startActivity(intent);
                }else {
                    GalnovioOpsBridge.openLink(2);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去除下划线
                super.updateDrawState(ds);
                // Only the underline is turned off; the span keeps its other default link styling.
                ds.setUnderlineText(false);
            }
        };
        spannedMessage.setSpan(userProtocolSpan, userStart, userStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私政策点击的span
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String useLocalConfig = GalnovioConfig.getIdFromConfig("useLocalPrivacy");
                if (useLocalConfig !=null && useLocalConfig.equals("true")){
                    //点及隐私政策
                    Intent intent = new Intent(mActivity, GalnovioPolicyActivity.class);
                    intent.putExtra("activity_type", "1");
                    mActivity.startActivity(intent);
                }else {
                    GalnovioOpsBridge.openLink(1);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去除下划线
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        spannedMessage.setSpan(privacyPolicySpan, policyStart, policyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // The blue colour covers the same 6-character ranges as the click spans.
        spannedMessage.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.color_dialog_blue)),
                userStart, userStart + 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedMessage.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.color_dialog_blue)),
                policyStart, policyStart + 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannedMessage);
    }

    private void blackMessage(SpannableString spannableString, String message, String key, int type) {
        int index = message.indexOf(key);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void show(GalnovioInfoViewListener listener) {
        mlistener = listener;
        // A view can have only one parent, so calling show again before the overlay is removed
        // makes addView throw.
        group.addView(GalnovioInfoView.this);
    }

    public void hideSelf() {
        // Removal is posted to the main thread 200 ms later, so it can be called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                group.removeView(GalnovioInfoView.this);
            }
        }, 200);
    }

    public interface GalnovioInfoViewListener {
        void onAgree();
    }
}
