// Stand-in for OneWay's ad objects: a non-empty placement loads (reported on the main looper), an
// empty one fails; show puts a placeholder over the activity whose close ends the ad as completed.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.oneway.export.AdListener.OWAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWAd {
    private final String mPlacementId;
    private final OWAdListener mListener;
    private boolean mReady;

    OWAd(Activity activity, String placementId, OWAdListener listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The real OneWay SDK downloads an ad before it calls onAdReady, but this stub
                // only checks that the placement id is non-empty.
                if (TextUtils.isEmpty(mPlacementId)) {
                    mListener.onSdkError(OnewaySdkError.LOAD_ERROR, "placement id is empty");
                    return;
                }
                mReady = true;
                mListener.onAdReady();
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void show(Activity activity) {
        if (!mReady) return;
        mReady = false;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0, 121, 107));
        TextView text = new TextView(activity);
        text.setText(mPlacementId);
        text.setTextColor(Color.WHITE);
        view.addView(text);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(view);
                mListener.onAdFinish(mPlacementId, OnewayAdCloseType.COMPLETED, "");
                mListener.onAdClose(mPlacementId, OnewayAdCloseType.COMPLETED);
            }
        });
        view.addView(close);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick(mPlacementId);
            }
        });
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListener.onAdShow(mPlacementId);
    }

    public void destory() {
        mReady = false;
    }
}
