/*
 * Renders a native ad as a feed item with an app icon, title, description, ad logo, and either a
 * poster image or a media view. The constructor inflates native_ad_item into this view. The SDK
 * calls createView to record the context and get the detached root, then renderAdView to fill and
 * bind it. renderAdView ends by applying rounded PaintDrawable backgrounds. If no button colour is
 * set, the CTA gets a built-in colour. Choosing a dislike option calls the listener from
 * setListener, which has no null check.
 */
package com.galnovio.sigmobadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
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

import com.bumptech.glide.Glide;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders a WindMill native ad into native_ad_item with an icon, optional CTA hiding and
 * configurable colors. hideDownloadBtn and the four colour fields are read only in
 * renderAdView, so set them before it runs.
 */
public class GalnovioNativeView extends RelativeLayout implements WMNativeAdRender<WMNativeAdData> {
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
    public  boolean hideDownloadBtn;
    public  int viewWidth;
    /**
     * Each colour string is hex without '#', either RRGGBB or AARRGGBB; createColor throws on
     * anything shorter than six characters or on non-hex digits.
     */
    public  String backgroundColor;
    public  String btnBackgroundColor;
    public  String titleColor;
    public  String descColor;

    private GalnovioNativeViewListener mListener;

    List<View> mClickView = new ArrayList<>();

    public interface GalnovioNativeViewListener{
        void onCloseNative();
    }

    /**
     * Rounds dp times density to the nearest pixel by adding 0.5 before the int cast; 16 dp at
     * density 3 gives exactly 48 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setListener(GalnovioNativeViewListener listener){
        this.mListener = listener;
    }

    public void clicked(){
        if(closeView != null)
            closeView.setClickable(true);
    }

    View layoutRoot;

    public GalnovioNativeView(Context context) {
        super(context);
        // With a non-null root, inflate attaches the layout and returns the root, so layoutRoot is
        // this view itself.
        layoutRoot = LayoutInflater.from(context).inflate(R.layout.native_ad_item, this);
    }

    @Override
    public View createView(Context context, int adPatternType) {
        // renderAdView uses this for Glide, the bind calls and an Activity cast, so createView
        // must run before it and with an Activity.
        this.context = context;
        if(layoutRoot == null) {
            layoutRoot = LayoutInflater.from(context).inflate(R.layout.native_ad_item, this);
        }
        // The inflated root can still be attached to a previous container, and Android throws when
        // a view with a parent is added elsewhere, so it is removed here first.
        if(layoutRoot.getParent() != null) {
            ((ViewGroup)layoutRoot.getParent()).removeView(layoutRoot);
        }
        return layoutRoot;
    }

    @Override
    public void renderAdView(View view, WMNativeAdData ad) {
        Log.d("lance", "renderAdView:" + ad.getTitle());
        RelativeLayout downloadBtnBg = view.findViewById(R.id.download_btn_bg);
        img_logo = view.findViewById(R.id.native_ad_image);
        ad_logo = view.findViewById(R.id.native_self_adlogo);
        native_ad_logo = view.findViewById(R.id.ad_logo_view);
        img_dislike = view.findViewById(R.id.ib_close_native);
        text_desc = view.findViewById(R.id.native_ad_desc);
        mMediaViewLayout = view.findViewById(R.id.native_ad_self_render_area);
        mImagePoster = view.findViewById(R.id.img_poster);

        text_title = view.findViewById(R.id.native_ad_title);
        ctaText = view.findViewById(R.id.native_ad_install_btn);

        // Glide is given the application context, so the icon request follows the application's
        // lifetime rather than an activity's. The icon stays hidden-or-default when the URL is
        // empty.
        if(!TextUtils.isEmpty(ad.getIconUrl())) {
            img_logo.setVisibility(VISIBLE);
            Glide.with(context.getApplicationContext()).load(ad.getIconUrl()).into(img_logo);
        }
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

        // Registering the root makes the whole item clickable as the ad.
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

        // Click, CTA and dislike views are registered before the image or media binding that
        // follows.
        ad.bindViewForInteraction(context, view, clickViews, creativeViews, img_dislike);

        if (!imageViews.isEmpty()) {
            Log.i(TAG, "imageviews is not empty");
            ad.bindImageViews(context, imageViews, 0);
        }
        // video ad
        else if(patternType == 4){
            // For video the poster is hidden explicitly so only the media container shows.
            mImagePoster.setVisibility(GONE);
            mMediaViewLayout.setVisibility(VISIBLE);
            ad.bindMediaView(context, mMediaViewLayout);
        }

        Log.i(TAG, "patterntype is: " + patternType);

        // This local shadows the field; the TextView is reached as this.ctaText further down.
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
                // Any dislike choice closes the item via the listener, regardless of the selected
                // position or value.
                mListener.onCloseNative();
            }

            @Override
            public void onCancel() {
                Log.d("lance", "----------onCancel----------");
            }
        });

        // Looked up unconditionally but used only when backgroundColor is set.
        RelativeLayout nativeBg = view.findViewById(R.id.rl_native_bg);
        // Runs after updateAdAction, so hiding wins over CTA text; the button's background
        // container is hidden as well so no empty frame remains.
        if(hideDownloadBtn){
            this.ctaText.setVisibility(GONE);
            downloadBtnBg.setVisibility(GONE);
        }

        if(backgroundColor != null){
            PaintDrawable drawable = new PaintDrawable(
                    createColor(backgroundColor));
            // PaintDrawable corner radii are in pixels, so the same value looks less rounded on
            // denser screens.
            drawable.setCornerRadius(30);
            nativeBg.setBackground(drawable);
        }
        // The CTA always receives a rounded background, either from btnBackgroundColor or from the
        // fixed colour below.
        if(btnBackgroundColor != null){
            PaintDrawable drawable = new PaintDrawable(createColor(btnBackgroundColor));
            drawable.setCornerRadius(100);
            this.ctaText.setBackground(drawable);
        }
        else{
            // Default CTA colour when none is configured: opaque, with red 249, green 0, blue 29.
            PaintDrawable drawable = new PaintDrawable(Color.argb(255,249,0,29));
            drawable.setCornerRadius(100);
            this.ctaText.setBackground(drawable);
        }
        if(titleColor != null) text_title.setTextColor(createColor(titleColor));
        if(descColor != null) text_desc.setTextColor(createColor(descColor));
    }

    /**
     * Null or empty text sets INVISIBLE, which still reserves the button's space, unlike the GONE
     * used for hideDownloadBtn.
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
     * Eight characters read as AARRGGBB, any other length as RRGGBB from the first six with alpha
     * 255; "CC000000" gives alpha 204 black, "FFFFFF" opaque white.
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
