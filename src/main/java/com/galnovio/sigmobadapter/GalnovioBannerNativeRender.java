/*
 * Shows a native ad as a banner inside this RelativeLayout, which inflates native_ad_banner into
 * itself when constructed. The ad SDK first calls createView, which records the context and hands
 * back the detached layout root. It then calls renderAdView on that root, which fills in text and
 * logo, registers click and CTA views, binds either a poster image or a media view by pattern
 * type, and finally applies the public styling fields. Those fields are read only in renderAdView,
 * so set them before it runs. Choosing a dislike option calls the listener from setListener, which
 * has no null check, so set it first.
 */
package com.galnovio.sigmobadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalnovioBannerNativeRender extends RelativeLayout implements WMNativeAdRender<WMNativeAdData> {
    private static final String TAG = "GalnovioSDK";
    private ImageView ad_logo;
    private TextView ctaText;
    private ImageView img_1, img_2, img_3, img_logo;
    private ImageView img_dislike;
    private TextView text_title;
    private TextView text_desc;

    private Map<Integer, View> developViewMap = new HashMap<>();
    private View mButtonsContainer;
    private Button mStopButton;
    private Button mPlayButton;
    private Button mPauseButton;
    private Button mCTAButton;
    private LinearLayout native_3img_ad_container;
    private ImageButton closeView;
    private ImageView mImagePoster;
    private FrameLayout mMediaViewLayout;
    private ImageView native_ad_logo;

    private Context context;
    /**
     * Styling options read only at the end of renderAdView, after the ad is bound, so they
     * override what the binding and updateAdAction set.
     */
    public  boolean hideDownloadBtn;
    public  int viewWidth;
    /**
     * Colour strings are hex digits without a leading '#', in the form RRGGBB or AARRGGBB, as
     * parsed by createColor.
     */
    public  String backgroundColor;
    public  String btnBackgroundColor;
    public  String titleColor;
    public  String descColor;

    private GalnovioNativeBannerListener mListener;

    List<View> mClickView = new ArrayList<>();

    public interface GalnovioNativeBannerListener{
        void onCloseNative();
    }

    /**
     * Scales dp by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel; for example 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setListener(GalnovioNativeBannerListener listener){
        this.mListener = listener;
    }

    public void clicked(){
        if(closeView != null)
            closeView.setClickable(true);
    }

    View layoutRoot;

    public GalnovioBannerNativeRender(Context context) {
        super(context);
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // layoutRoot refers to this view itself.
        layoutRoot = LayoutInflater.from(context).inflate(R.layout.native_ad_banner, this);
    }

    @Override
    public View createView(Context context, int adPatternType) {
        // Kept for renderAdView, which passes it to the bind calls and casts it to Activity for
        // the dislike callback, so createView must run first and receive an Activity.
        this.context = context;
        if(layoutRoot == null) {
            layoutRoot = LayoutInflater.from(context).inflate(R.layout.native_ad_banner, this);
        }
        // A view that still has a parent cannot be added to another ViewGroup, so the root is
        // detached to let the caller place it in its own container.
        if(layoutRoot.getParent() != null) {
            ((ViewGroup)layoutRoot.getParent()).removeView(layoutRoot);
        }
        return layoutRoot;
    }

    @Override
    public void renderAdView(View view, WMNativeAdData ad) {
        Log.d("lance", "renderAdView:" + ad.getTitle());

        ad_logo = view.findViewById(R.id.native_self_adlogo);
        native_ad_logo = view.findViewById(R.id.ad_logo_view);
        img_dislike = view.findViewById(R.id.ib_close_native);
        text_desc = view.findViewById(R.id.native_ad_desc);
        mMediaViewLayout = view.findViewById(R.id.native_ad_self_render_area);
        mImagePoster = view.findViewById(R.id.img_poster);

        text_title = view.findViewById(R.id.native_ad_title);
        ctaText = view.findViewById(R.id.native_ad_install_btn);

        // An empty or null title or description leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(ad.getTitle())) {
            text_title.setText(ad.getTitle());
        }
        if (!TextUtils.isEmpty(ad.getDesc())) {
            text_desc.setText(ad.getDesc());
        }
        if(ad.getAdLogo() != null){
            native_ad_logo.setVisibility(VISIBLE);
            native_ad_logo.setImageBitmap(ad.getAdLogo());
        }
        else{
            native_ad_logo.setVisibility(GONE);
        }

        List<View> clickViews = new ArrayList<>();

        // The whole root is a click target, so a tap anywhere on the banner counts as an ad click.
        clickViews.add(view);
        List<View> creativeViews = new ArrayList<>();
        //可点击的view 和转化按钮的view
        creativeViews.add(ctaText);
        List<ImageView> imageViews = new ArrayList<>();
        //可点击的view
        int patternType = ad.getAdPatternType();
        Log.d("lance", "patternType:" + patternType);

        // image ad
        if(patternType == 2){
            mImagePoster.setVisibility(VISIBLE);
            clickViews.add(mImagePoster);
            imageViews.add(mImagePoster);
        }

        // Registers the click views, the CTA view and the close button with the ad before its
        // image or video is bound.
        ad.bindViewForInteraction(context, view, clickViews, creativeViews, img_dislike);

        if (!imageViews.isEmpty()) {
            Log.i(TAG, "banner imageViews is not empty");
            ad.bindImageViews(context, imageViews, 0);
        }
        // video ad
        else if(patternType == 4){
            mMediaViewLayout.setVisibility(VISIBLE);
            ad.bindMediaView(context, mMediaViewLayout);
        }

        Log.i(TAG, "banner patterntype is: " + patternType);

        // This local shadows the ctaText field, which is why the later lines use this.ctaText to
        // reach the TextView.
        final String ctaText = ad.getCTAText();
        Log.d("lance","ctaText:"  + ctaText);
        updateAdAction(ctaText);

        //dislike设置
        ad.setDislikeInteractionCallback((Activity) context, new WMNativeAdData.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                Log.d("lance", "----------onShow----------");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.d("lance", "----------onSelected----------:" + position + ":" + value + ":" + enforce );
                // Selecting any dislike option closes the banner through the listener, whatever
                // the position or value.
                mListener.onCloseNative();
            }

            @Override
            public void onCancel() {
                Log.d("lance", "----------onCancel----------");
            }
        });

        // Runs after updateAdAction, so hiding the button wins even when the ad has CTA text.
        if(hideDownloadBtn) this.ctaText.setVisibility(GONE);
        // Sets a minimum in pixels only, so content wider than viewWidth can still make the view
        // wider.
        if(viewWidth > 0) view.setMinimumWidth(viewWidth);
        // The colour goes on the layout's root, the view that shows.
        if(backgroundColor != null) view.findViewById(R.id.rl_native_bg).setBackgroundColor(createColor(backgroundColor));
        if(btnBackgroundColor != null) this.ctaText.setBackgroundColor(createColor(btnBackgroundColor));
        if(titleColor != null) text_title.setTextColor(createColor(titleColor));
        if(descColor != null) text_desc.setTextColor(createColor(descColor));
    }

    /**
     * Null or empty text makes the button INVISIBLE, which keeps its space in the layout, unlike
     * GONE.
     */
    public void updateAdAction(String actionText) {
        if (TextUtils.isEmpty(actionText)) {
            ctaText.setVisibility(INVISIBLE);
        } else {
            ctaText.setText(actionText);
            ctaText.setVisibility(VISIBLE);
        }
    }

    /**
     * With eight characters the first pair is alpha; otherwise alpha is 255 and the first six
     * characters are read. For example "80FF0000" gives alpha 128, red 255, and "00FF00" gives
     * opaque green. A string shorter than six characters throws from substring, and non-hex digits
     * throw NumberFormatException; neither is caught here, so renderAdView fails.
     */
    private int createColor(String code){
        int a = 255;
        int r ;
        int g;
        int b ;
        if(code.length() == 8){
            a = Integer.parseInt(code.substring(0, 2), 16);
            r = Integer.parseInt(code.substring(2, 4), 16);
            g = Integer.parseInt(code.substring(4, 6), 16);
            b = Integer.parseInt(code.substring(6, 8), 16);
        }else{
            r = Integer.parseInt(code.substring(0, 2), 16);
            g = Integer.parseInt(code.substring(2, 4), 16);
            b = Integer.parseInt(code.substring(4, 6), 16);
        }

        return Color.argb(a, r, g, b);
    }
}
