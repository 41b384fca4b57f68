package com.galnovio.topono;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.milefen.gaming.GalnovioConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Self-rendered native ad view: it inflates native_ad_item into itself, fills it from an
 * ATNativeMaterial and registers the views the ad SDK should track on the prepare info.
 */
public class GalnovioNativeView extends RelativeLayout {
    public int viewWidth;
    public boolean hideDownloadBtn;
    public String backgroundColor, titleColor, descColor, btnBackgroundColor;
    private GalnovioNativeRender.GalnovioNativeRenderListener mListener;
    List<View> mClickView = new ArrayList<>();
    View layoutRoot;
    private ImageButton closeView;


    /**
     * Rounds to the nearest pixel for non-negative input, because the cast truncates. For example,
     * 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public GalnovioNativeView(Context context) {
        super(context);
        // With a non-null root the layout is attached to this view, and the returned view is this
        // view itself.
        layoutRoot = LayoutInflater.from(context).inflate(R.layout.native_ad_item, this);
    }

    GalnovioNativeView(Context context, int layout) {
        super(context);
        layoutRoot = LayoutInflater.from(context).inflate(layout, this);
    }

    public void setListener(GalnovioNativeRender.GalnovioNativeRenderListener listener) {
        mListener = listener;
    }

    public void clicked() {
        if (closeView != null) {
            closeView.setClickable(true);
        }
    }

    /**
     * Touches views and starts animators, so it must run on the main thread. viewWidth and the
     * colour fields must be set before calling it.
     */
    public void bindSelfRenderView(Context context, ATNativeMaterial material, View contentView, ATNativePrepareInfo prepareInfo) {

        final FrameLayout customImageArea = contentView.findViewById(R.id.native_ad_content_image_area);
        // Clears the area and the click list so views from an earlier bind do not stack up.
        customImageArea.removeAllViews();
        mClickView.clear();

        TextView titleView = contentView.findViewById(R.id.native_ad_title);
        TextView adContent = contentView.findViewById(R.id.native_ad_desc);
        TextView downbtn = contentView.findViewById(R.id.native_ad_install_btn);
        closeView = contentView.findViewById(R.id.ib_close_native);
        FrameLayout iconArea = contentView.findViewById(R.id.native_ad_image);
        RelativeLayout totalbg = contentView.findViewById(R.id.total_bg);
        RelativeLayout downbg = contentView.findViewById(R.id.download_btn_bg);

        final ATNativeImageView logoImageView = contentView.findViewById(R.id.native_ad_logo);
        TextView sourceTextView = contentView.findViewById(R.id.native_ad_from);

        // Blanks the texts first so stale text from a previous material is not shown before the
        // new values are set below.
        titleView.setText("");
        adContent.setText("");
        downbtn.setText("");

        String adChoiceIconUrl = material.getAdChoiceIconUrl();

        Bitmap bitmap = material.getAdLogo();

        // The AdChoice URL wins over the logo bitmap. Only the URL branch registers logoImageView
        // as the SDK's ad logo view. With neither, the logo is hidden.
        if (!TextUtils.isEmpty(adChoiceIconUrl)) {
            logoImageView.setImage(adChoiceIconUrl);
            prepareInfo.setAdLogoView(logoImageView);
            logoImageView.setVisibility(View.VISIBLE);
        } else if (bitmap != null) {
            logoImageView.setImageBitmap(bitmap);
            logoImageView.setVisibility(View.VISIBLE);
        } else {
            logoImageView.setImageBitmap(null);
            logoImageView.setVisibility(View.GONE);
        }

        String adFrom = material.getAdFrom();

        if (!TextUtils.isEmpty(adFrom)) {
            sourceTextView.setText(adFrom);
            sourceTextView.setVisibility(View.VISIBLE);
        } else {
            sourceTextView.setVisibility(View.GONE);
        }
        // Registered with the SDK even when it is hidden.
        prepareInfo.setAdFromView(sourceTextView);


        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onCloseNative();
            }
        });

        TextView tv_ad_source = contentView.findViewById(R.id.yl_ad_source_tv);
        // Only null is skipped here, so an empty string still overwrites the text.
        if (material.getAdFrom() != null) {
            tv_ad_source.setText(material.getAdFrom());
        }

        // getWidth() is 0 if this area has not been laid out yet.
        View mediaView = material.getAdMediaView(customImageArea, customImageArea.getWidth());

        // This area stays invisible; the media view is placed in mainImageArea further down.
        customImageArea.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.VISIBLE);
        adContent.setVisibility(View.VISIBLE);
        downbtn.setVisibility(View.VISIBLE);
        iconArea.setVisibility(View.VISIBLE);

        View iconView = material.getAdIconView();

        if (hideDownloadBtn) {
            downbtn.setVisibility(View.GONE);
            downbg.setVisibility(View.GONE);
        }

        // Created in both branches because setIconView below always receives it.
        ATNativeImageView iconImageView = new ATNativeImageView(context);
        if (iconView == null) {
            iconArea.addView(iconImageView);
            iconImageView.setImage(material.getIconImageUrl());
            mClickView.add(iconImageView);
        } else {
            iconArea.addView(iconView);
        }

        RelativeLayout nativeBg = contentView.findViewById(R.id.rl_native_bg);

        if (backgroundColor != null) {
            // The corner radius is in pixels, not dp.
            PaintDrawable pd = new PaintDrawable(createColor(backgroundColor));
            pd.setCornerRadius(30);
            nativeBg.setBackground(pd);
        }

        if (btnBackgroundColor != null) {
            PaintDrawable btnDrawable = new PaintDrawable(createColor(btnBackgroundColor));
            btnDrawable.setCornerRadius(100);
            downbtn.setBackground(btnDrawable);
        } else {
            // Default call-to-action background is opaque red when no colour is configured.
            PaintDrawable red = new PaintDrawable(Color.argb(255, 249, 0, 29));
            red.setCornerRadius(100);
            downbtn.setBackground(red);
        }

        if (titleColor != null) {
            titleView.setTextColor(createColor(titleColor));
        }
        if (descColor != null) {
            adContent.setTextColor(createColor(descColor));
        }

        // 关闭按钮延迟 1 秒淡入显示
        closeView.setVisibility(View.INVISIBLE);
        // The close button is hidden first so it does not appear during the delay. The fade itself
        // takes 500 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator closeAnim = ObjectAnimator.ofFloat(closeView, "alpha", 0f, 1f);
                closeAnim.setRepeatCount(0);
                closeAnim.setDuration(500);
                closeAnim.start();
                closeView.setVisibility(VISIBLE);

                if (AdapterTopon.isLuckyOne("yl_native_lucky_num")){
                    closeView.setClickable(false);
                }
            }
        },1000);

        FrameLayout mainImageArea = contentView.findViewById(R.id.native_ad_self_render_area);

        // Main image is viewWidth minus 30 px at 16:9. For example, 1080 gives w = 1050 and h =
        // 9450 / 16 = 590, using integer division.
        int w = viewWidth - 30;
        int h = w * 9 / 16;

        if (mediaView != null) {
            // A view can have only one parent; addView throws IllegalStateException otherwise.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            mainImageArea.addView(mediaView, new FrameLayout.LayoutParams(w, h));
            mClickView.add(mediaView);
        } else {
            //display big image
            ATNativeImageView bigImageView = new ATNativeImageView(context);
            bigImageView.setImage(material.getMainImageUrl());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            bigImageView.setLayoutParams(layoutParams);
            mainImageArea.addView(bigImageView, layoutParams);
            mClickView.add(bigImageView);
        }


        titleView.setText(material.getTitle());
        adContent.setText(material.getDescriptionText());

        String btnTxt = material.getCallToActionText();
        // A null label falls back to a default text. The two short download/install labels are
        // replaced with a longer download label.
        if (btnTxt == null) btnTxt = "立即体验";
        if (btnTxt.equals("下载") || btnTxt.equals("安装")) {
            downbtn.setText("立即下载");
        } else {
            downbtn.setText(btnTxt);
        }

        // Pulses the button between 0.9x and 1.1x. The set's duration applies to each child, and
        // the infinite repeat keeps it running until it is cancelled.
        AnimatorSet as = new AnimatorSet();

//设置x轴与y轴上的放缩，从原view大小的0.9倍到1.1倍
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(downbtn, "scaleX", 0.9f, 1.1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(downbtn, "scaleY", 0.9f, 1.1f);
        //设置动画重复次数，这里-1代表无限
        animatorX.setRepeatCount(ValueAnimator.INFINITE);
//设置动画的重复模式：反转
        animatorX.setRepeatMode(ValueAnimator.REVERSE);
//设置动画的插入器：加速
        animatorX.setInterpolator(new AccelerateInterpolator());
        //设置动画重复次数，这里-1代表无限
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
//设置动画的重复模式：反转
        animatorY.setRepeatMode(ValueAnimator.REVERSE);
//设置动画的插入器：加速
        animatorY.setInterpolator(new AccelerateInterpolator());

        as.setDuration(500);
        as.play(animatorX).with(animatorY);
        as.start();
        animatorY.start();

        // Every view in this list counts as an ad click area for the SDK.
        mClickView.add(titleView);
        mClickView.add(adContent);
        mClickView.add(downbtn);

        // The close view is handed to the SDK only when this config flag is on; it defaults to
        // false.
        if (GalnovioConfig.getBoolean("yl_use_ad_close_btn",false))
            prepareInfo.setCloseView(closeView);
        prepareInfo.setTitleView(titleView);
        prepareInfo.setDescView(adContent);
        prepareInfo.setIconView(iconImageView);
        prepareInfo.setCtaView(downbtn);
        // AdChoice badge of 40x10 dp, anchored to the bottom-right corner.
        FrameLayout.LayoutParams adChoiceLp = new FrameLayout.LayoutParams(GalnovioNativeView.dip2px(context, 40), GalnovioNativeView.dip2px(context, 10));
        adChoiceLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        prepareInfo.setChoiceViewLayoutParams(adChoiceLp);
        prepareInfo.setClickViewList(mClickView);

        // Only the extended prepare info accepts creative click views, and here that is only the
        // CTA button.
        if (prepareInfo instanceof ATNativePrepareExInfo) {
            List<View> creativeClickViewList = new ArrayList<>();
            creativeClickViewList.add(downbtn);
            ((ATNativePrepareExInfo) prepareInfo).setCreativeClickViewList(creativeClickViewList);
        }

    }

    /**
     * Expects hex without '#': 8 characters are read as AARRGGBB, any other length as RRGGBB with
     * full alpha. For example, "80FF0000" gives argb(128, 255, 0, 0). Fewer than 6 characters
     * throws StringIndexOutOfBoundsException, and non-hex characters throw NumberFormatException.
     */
    private int createColor(String color) {
        int a = 255, r, g, b;
        if (color.length() == 8) {
            a = Integer.parseInt(color.substring(0, 2), 16);
            r = Integer.parseInt(color.substring(2, 4), 16);
            g = Integer.parseInt(color.substring(4, 6), 16);
            b = Integer.parseInt(color.substring(6, 8), 16);
            return Color.argb(a, r, g, b);
        } else {
            r = Integer.parseInt(color.substring(0, 2), 16);
            g = Integer.parseInt(color.substring(2, 4), 16);
            b = Integer.parseInt(color.substring(4, 6), 16);
            return Color.argb(a, r, g, b);
        }
    }
}
