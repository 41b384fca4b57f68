/*
 * Launch screen that starts the gaming, analytics and market SDKs, shows a splash ad, and then
 * opens the game activity named in the assets config. onCreate either shows the consent overlay or
 * calls onAgree directly, and onAgree then runs initSDK, showSplashAd and controlSubView in that
 * order. Ad callbacks, a configurable timeout, onActivityResult and the static marketInitSuccess
 * all end in onAdDismiss. onAdDismiss uses the dismissed flag so the game starts once and this
 * activity finishes. The static instance and listener fields let outside code reach the current
 * screen.
 */
package com.milefen.adsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvarel.common.GalnovioOpsBridge;
import com.galvarel.common.PropertiesUtils;
import com.galvarel.common.GalnovioGamingSDKBridge;
import com.milefen.adsdk.R;
import com.milefen.adsdk.GalnovioAdError;
import com.milefen.adsdk.GalnovioAdSDK;
import com.milefen.adsdk.GalnovioSplashAd;
import com.milefen.adsdk.GalnovioSplashAdListener;
import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.adsdk.view.GalnovioInfoView;
import com.milefen.adsdk.view.TipsView;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.GalnovioConfig;
import com.milefen.gaming.GalnovioEvents;
import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 开屏广告界面
 */
public class GalnovioSplashActivity extends Activity implements  GalnovioSplashAdListener, GalnovioInfoView.GalnovioInfoViewListener
{
    private static final String TAG = "GalnovioSDK";
    static Logger slogger = new Logger(TAG);

    //  防止重复进入游戏
    private boolean dismissed;
    //  有结果 广告加载 或者 展示 某种原因 如果没回调 则主动 进入到游戏
    private boolean haveResult;

    /**
     * Static, so it outlives any single activity and can be set with setListener at any time; it
     * is notified on every onAdDismiss call, including repeated ones.
     */
    private static SplashActivityListener mListener;

    private TipsView ageTipsView;
    /**
     * Points at the current splash screen for marketInitSuccess; onDestroy clears it only while it
     * still points at the destroyed activity.
     */
    public static GalnovioSplashActivity instance;
    private GalnovioSplashAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galnovio_splash);
        // Set before showSplashAd, which passes this instance to GalnovioSplashAd, and before
        // marketInitSuccess can read it.
        instance = this;
        GalnovioOpsBridge.init(this, PropertiesUtils.getBasicConfigValueFromAssets("mYLAppKey"), PropertiesUtils.getBasicConfigValueFromAssets("mGameId_analytic_channel"));
        // Privacy consent comes first, until the app has started once; the SDKs start after it.
        if (LocalConfigManager.getInstance().isHaveStarted()) {
            onAgree();
        } else {
            new GalnovioInfoView(this).show(this);
        }
    }

    @Override
    public void onAgree() {
        // initSDK runs first so that a check mode set there is seen by the GameSDK.checkMode()
        // test in showSplashAd.
        initSDK();

        showSplashAd();
        controlSubView();
    }

    private void initSDK(){
        Map<String, String> adapterParams = new HashMap<>();
        String dmp_appid = PropertiesUtils.getBasicConfigValueFromAssets("mDMP_APPID");
        // A DMP id made only of x characters, such as "xxxx", counts as unset, so only a real id
        // is put in the params handed to GalnovioEvents.
        if (dmp_appid != null && !dmp_appid.isEmpty() && !dmp_appid.matches("[x]{1,}")){
            adapterParams.put("dmp", dmp_appid);
            GalnovioEvents.adapterParams = adapterParams;
        }

        String checkMode = PropertiesUtils.getBasicConfigValueFromAssets("mCheck_mode");
        // Only the exact string "true" enables check mode; any other value, or a missing one,
        // leaves the default.
        if (checkMode != null && checkMode.equals("true")){
            GameSDK.setCheckMode(true);
        }
        GameSDK.initialize(getApplication(), this, new GameSDK.InitializeListener() {
            @Override
            public void onFinished() {

            }

            @Override
            public void heartBeat(Map message) {
                // On each heartbeat, a track value of "true" calls becomeMyUser, and any non-null
                // make_crash config value ends this process.
                slogger.infoLog("splash activity heartBeat");
                if (message.containsKey("track")
                        &&
                        message.get("track").equals("true")
                ){
                    GalnovioAdSDK.becomeMyUser();
                }

                String make_crash = GalnovioConfig.getString("make_crash", null);
                if (make_crash != null){
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

        // 从 assets 配置中获取 wechat id
        String weChatId = PropertiesUtils.getBasicConfigValueFromAssets("wechat_appid");
        slogger.infoLog("wechat id: "+weChatId);
        // 初始化 市场渠道
        String appId = GalnovioAdapterManager.getInstance(this).getAdConfig().getAppid();
        String appKey = GalnovioAdapterManager.getInstance(this).getAdConfig().getAppkey();

        // The bridge receives this activity before its permission and init calls run.
        GalnovioGamingSDKBridge.getInstance().mActivity = this;
        GalnovioGamingSDKBridge.getInstance().gotPermission();

        GalnovioGamingSDKBridge.setLogEnabled(true );
        GalnovioGamingSDKBridge.getInstance().initSDK(this, appId, appKey);
        GalnovioGamingSDKBridge.getInstance().setIapDebugable();

    }

    /**
     * 展示 开屏广告
     */
    private void showSplashAd() {
        //首次启动 不展示开屏广告 直接进入游戏
        if (!LocalConfigManager.getInstance().isHaveStarted()){
            // The first start only records the flag and enters the game directly. From the next
            // launch on, onCreate skips the consent view and this method goes on to the ad.
            LocalConfigManager.getInstance().setHaveStarted(true );
            onAdDismiss();
            return;
        }

        // With splash ads switched off or in check mode, the game opens after a fixed 2000 ms with
        // no ad and no load timeout.
        if (GameSDK.isCloseSplashAd() || GameSDK.checkMode()){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    onAdDismiss();
                }
            }, 2000);
            return;
        }

        // 配置 开屏广告容器 容器的父布局不限制
        FrameLayout splashContainer = findViewById(R.id.splash_ad_contain);

        // 获取 开屏广告 障位id
        String placementID = GalnovioAdapterManager.getInstance(this).getAdConfig().getSpl();
        slogger.infoLog("splash placementid: "+placementID);
        // A missing, empty or "xxx" placement id skips the ad and enters the game at once.
        if (placementID == null || placementID.equals("xxx") || placementID.length() <= 0) {
            onAdDismiss();
            return;
        }

        GalnovioAdapterManager.GalnovioAdType type = GalnovioAdapterManager.getInstance(this).currentAdType();
        // Huawei and Ohayoo show at once and return before the timeout below is armed, so for them
        // nothing here forces a dismiss if the ad never reports back.
        if (type == GalnovioAdapterManager.GalnovioAdType.HUAWEI){
            splashAd = new GalnovioSplashAd(instance,splashContainer,placementID,instance);
            splashAd.show();
            return;
        } else if (type == GalnovioAdapterManager.GalnovioAdType.OHAYOO){
            splashAd = new GalnovioSplashAd(instance,splashContainer,placementID,instance);
            splashAd.show();
            return;
        }

        splashAd = new GalnovioSplashAd(instance,splashContainer,placementID,instance);
        // MIMO shows right away; every other type waits for onAdLoaded to call show.
        if (type == GalnovioAdapterManager.GalnovioAdType.MIMO){
            splashAd.show();
        }

        slogger.infoLog("create splashAd: "+splashAd);

        // 添加 一段时间后 开屏广告还没 加载 则 进入 main activity
        int delayTime = GalnovioConfig.getInt("yl_splash_time", 15);
        // If no result has arrived after yl_splash_time seconds, the game is entered. With the
        // default of 15, that is 15 × 1000 = 15000 ms. haveResult is set by onAdShow and
        // onAdDismiss.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!haveResult) {
                    slogger.infoLog("after"+delayTime+"s dismiss splashAd ");
                    onAdDismiss();
                }
            }
        }, delayTime * 1000L);
    }

    public static void setListener(SplashActivityListener listener) {
        mListener = listener;
    }

    /**
     * 处理开屏广告页面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10086 with a result of 1 or more ends the splash. A result of 2 also sets
        // jumpSplashOnce, after the dismiss has run.
        if (requestCode == 10086
                &&
                resultCode >= 1){
            GalnovioGamingSDKBridge.adIsShown=false;
            onAdDismiss();
            if (resultCode == 2) {
                GalnovioGamingSDKBridge.getInstance().jumpSplashOnce=true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference goes with the activity it points at.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onAdLoaded() {
        // Ignored once a result exists, so a load that arrives after the timeout or after a shown
        // ad does nothing; the age tips popup is removed before showing.
        if (!haveResult){
            removeAgeTips();

            splashAd.show();

            if (mListener != null){
                mListener.onActivityShowAd();
            }

            slogger.infoLog("onsplashLoaded: ");
        }
    }

    @Override
    public void onNoAdError(GalnovioAdError galnovioAdError) {
        // Error code "2005" is ignored here, with no listener call and no dismiss, so leaving the
        // screen depends on the other dismiss paths.
        if (!galnovioAdError.getCode().equals("2005")){
            if (mListener != null){
                mListener.onActivityNoAdError(galnovioAdError);
            }

            slogger.infoLog("onsplasherror: "+galnovioAdError);
            onAdDismiss();
        }
    }

    @Override
    public void onAdShow(Map map) {
        removeAgeTips();
        slogger.infoLog("onAdShow: ");
        // Marking a result keeps the load timeout from dismissing an ad that is already showing.
        haveResult = true;

        GalnovioEvents.onSplashAdImpression(map);
    }

    @Override
    public void onAdClick() {
        GalnovioEvents.onSplashAdClicked();
    }

    @Override
    public void onAdDismiss() {
        // The listener hears every call, but toMainActivity runs once. That call finishes the
        // activity, so a repeat call only notifies the listener.
        if (mListener != null){
            mListener.onActivityDismiss();
        }

        if (dismissed){
            return;
        }

        toMainActivity();
        dismissed = true;
        haveResult = true;
    }

    private void removeAgeTips(){
        // The popup is dropped only while it is attached; a detached popup stays referenced.
        if (ageTipsView!=null){
            ViewGroup parent = (ViewGroup) ageTipsView.getParent();
            if (parent != null){
                parent.removeView(ageTipsView);
                ageTipsView = null;
            }
        }
    }

    @Override
    public void onAdTick(long millisUntilFinished) {

    }

    /**
     * Uses the last created splash instance and dismisses it after 2 s. If it was already
     * dismissed, only the listener is notified again; once it is destroyed, nothing happens.
     */
    public static void marketInitSuccess(){
        if (instance!=null){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Re-read when the task runs, because during the 2 s delay the activity may
                    // have been destroyed or replaced by a newer one.
                    if (instance != null) {
                        instance.onAdDismiss();
                    }
                }
            }, 2000);
        }

    }

    /**
     * 进入游戏activity
     */
    private void toMainActivity(){
        try{
            // class_name from assets names the game activity. If that class is not found the error
            // is logged, and finish runs either way.
            String unityClass = PropertiesUtils.getBasicConfigValueFromAssets("class_name");
            Class mainClass = Class.forName(unityClass);
            Intent intent = new Intent(this, mainClass);
            startActivity(intent);
            // Zero for both animations, so the switch to the game shows no transition.
            overridePendingTransition(0,0);
        }catch (ClassNotFoundException ex){
            ex.printStackTrace();
            Log.e("error",ex.toString());
        }
        finish();
    }

    private void controlSubView(){
        GalnovioAdapterManager.GalnovioAdType type = GalnovioAdapterManager.getInstance(this).currentAdType();
        TextView gameTipsView = findViewById(R.id.yl_game_tips);
        ImageView ageImageView = findViewById(R.id.age_img);
        TextView tvAuthor = findViewById(R.id.tv_author);
        ageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slogger.infoLog("click age");
                // A new popup is built on each click and kept in ageTipsView, so removeAgeTips can
                // drop it when an ad loads or shows.
                ageTipsView = new TipsView(GalnovioSplashActivity.this, "适龄提示", PropertiesUtils.getBasicConfigValueFromAssets("age_tips"));
                ageTipsView.show();
            }
        });

        // For these three ad types, the tips text has "游戏健康" swapped for "健康游戏".
        if (type == GalnovioAdapterManager.GalnovioAdType.MIMO || type == GalnovioAdapterManager.GalnovioAdType.HUAWEI || type==GalnovioAdapterManager.GalnovioAdType.OHAYOO){
            String tips = gameTipsView.getText().toString();
            tips = tips.replace("游戏健康", "健康游戏");
            gameTipsView.setText(tips);
        }

        String cName = PropertiesUtils.getBasicConfigValueFromAssets("company_name");
        String code = PropertiesUtils.getBasicConfigValueFromAssets("author_id");
        // Each part appears only when its asset value exists. With both missing the label is
        // empty; with only author_id it starts with two spaces.
        String authorString = (cName != null) ? "著作权人：" + cName : "";
        authorString += (code != null) ? "  软著登记号：" + code : "";
        tvAuthor.setText(authorString);

    }

    /**
     * Host callbacks registered through setListener: onActivityShowAd on each accepted load,
     * onActivityDismiss on every dismiss call, and onActivityNoAdError for errors other than
     * "2005".
     */
    public interface SplashActivityListener {
        void onActivityShowAd();
        void onActivityDismiss();
        void onActivityNoAdError(GalnovioAdError error);
    }
}
