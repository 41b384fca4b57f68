/*
 * Checks that GameActivity registers itself with the SDK bridge and the game adapter, passes its
 * resume, touch, result, permission and pause hooks to the game adapter, and that the static
 * exitGame call reaches the adapter and kills the process. A recording adapter is put in the
 * adapter's static instance field before the activity is built, and the recorded call order is
 * then compared as one string.
 */
package com.galvarel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;
import android.view.MotionEvent;

import com.galvarel.example.GameActivity;
import com.milefen.adsdk.AdTestSupport;
import com.milefen.adsdk.ovh.GalnovioGameAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalvarelActivityTest {

    /**
     * Records each forwarded hook as a word; the calls list is compared in the order the calls
     * arrived.
     */
    static class StoreAdapter extends GalnovioGameAdapter {
        final List<String> calls = new ArrayList<>();

        public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
        public void onRequestPermissionsResult(int requestCode, String[] p, int[] g) { calls.add("permissions " + requestCode); }
        public void dispatchTouchEvent(MotionEvent ev) { calls.add("touch"); }
        public void onResume() { calls.add("resume"); }
        public void onPause() { calls.add("pause"); }
        public void exitGame() { calls.add("exit"); }
    }

    @After
    public void tearDown() throws Exception {
        AdTestSupport.newProcess();
    }

    @Test
    public void gameActivityHandsItsHooksToTheStoreGameAdapterAndExitEndsTheProcess() throws Exception {
        AdTestSupport.newProcess();
        StoreAdapter store = new StoreAdapter();
        // Has to be set before the activity is built, so the activity finds this adapter instead
        // of creating its own.
        AdTestSupport.set(GalnovioGameAdapter.class, "sInstance", store);

        // setup runs create, start and resume, which is why resume is the first call recorded.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        assertSame(game, GalnovioGamingSDKBridge.getInstance().ctx);
        assertSame(game, GalnovioGamingSDKBridge.getInstance().mActivity);
        assertSame(game, store.ctx);

        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The result and permission calls record their request codes, so 10010 appears in both
        // entries.
        game.onActivityResult(10010, -1, null);
        game.onRequestPermissionsResult(10010, new String[0], new int[0]);
        controller.pause();
        // Forwards exit to the adapter, then ends the process.
        GalvarelActivity.exitGame();

        assertEquals("[resume, touch, result 10010, permissions 10010, pause, exit]", store.calls.toString());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
