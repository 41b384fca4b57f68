package com.milefen.adsdk.ovh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;

import com.milefen.adsdk.adapter.GalnovioAdapterManager;

/**
 * The store's game-service layer (sign-in, anti-addiction, float window, exit). getInstance gives
 * the store's subclass for the app's ad network (Huawei: GamingHuaweiSDK, created by class name so
 * the module can be left out), else this base, whose hooks only log. The game activity hands its
 * results, permissions, resume/pause and touches to it (GalvarelActivity).
 */
public class GalnovioGameAdapter {
    public static final String TAG = "GalnovioSDK";
    private static GalnovioGameAdapter sInstance;

    public Context ctx;

    public static GalnovioGameAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new GalnovioGameAdapter();
            if (GalnovioAdapterManager.getInstance(null).currentAdType() == GalnovioAdapterManager.GalnovioAdType.HUAWEI) {
                try {
                    sInstance = (GalnovioGameAdapter) Class.forName("com.milefen.huaweiadapter.GamingHuaweiSDK").getConstructor().newInstance();
                } catch (Exception e) {
                    Log.i(TAG, "game adapter: " + e);
                }
            }
        }
        return sInstance;
    }

    public void initOVH(Context context) {
        ctx = context;
        Log.i(TAG, "initOVH: ");
    }

    public void login() {
        Log.i(TAG, "login: ");
    }

    public void enterHomeScene() {
        Log.i(TAG, "enterHomeScene: ");
    }

    public void exitHomeScene() {
        Log.i(TAG, "exitHomeScene: ");
    }

    public void requestAuth() {
        Log.i(TAG, "requestAuth: ");
    }

    public void goPlatformCenter() {
        Log.i(TAG, "goPlatformCenter: ");
    }

    public void exitGame() {
        Log.i(TAG, "exitGame: ");
    }

    public void userAgreePolicy(Activity activity) {
        Log.i(TAG, "userAgreePolicy: ");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult: " + requestCode);
    }

    public void dispatchTouchEvent(MotionEvent ev) {
    }

    public void onResume() {
        Log.i(TAG, "onResume: ");
    }

    public void onPause() {
        Log.i(TAG, "onPause: ");
    }
}
