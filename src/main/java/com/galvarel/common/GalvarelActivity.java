package com.galvarel.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.milefen.adsdk.ovh.GalnovioGameAdapter;

/**
 * What a game's activity extends: it becomes the bridge's and the store game adapter's activity, and
 * hands its results, permission answers, resume/pause and touches to the store game adapter.
 */
public class GalvarelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalnovioGamingSDKBridge.getInstance().mActivity = this;
        GalnovioGamingSDKBridge.getInstance().ctx = this;
        GalnovioGameAdapter.getInstance().ctx = this;
        // The store's sign-in (GalnovioGameAdapter.login) starts here, on the game's activity.
        GalnovioGameAdapter.getInstance().login();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GalnovioGameAdapter.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GalnovioGameAdapter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GalnovioGameAdapter.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GalnovioGameAdapter.getInstance().onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        GalnovioGameAdapter.getInstance().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Ends the game: the store game adapter's exit, then the process.
     */
    public static void exitGame() {
        GalnovioGameAdapter.getInstance().exitGame();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
