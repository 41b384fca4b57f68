/*
 * Tests GamingHuaweiSDK through HuaweiTestSupport. It covers ad start-up, the sign-in flow with
 * request code 10010, and the float window following pause and resume. It also checks how login
 * reacts to error codes, and that the anti-addiction exit kills the process. In the sign-in flow
 * the silent sign-in fails for a new player, an interactive screen is started, and touches reopen
 * it after a cancel. Each test gets a new process from HuaweiTestSupport and ends it in tearDown.
 * For the error-code tests, appsClient is replaced with a lambda returning a chosen Task, which
 * sets the login outcome.
 */
package com.milefen.huaweiadapter;

import static com.milefen.huaweiadapter.HuaweiTestSupport.idle;
import static com.milefen.huaweiadapter.HuaweiTestSupport.runStarted;
import static com.milefen.huaweiadapter.HuaweiTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.support.api.client.Status;
import com.milefen.adsdk.ovh.GalnovioGameAdapter;
import com.milefen.huaweiadapter.HuaweiTestSupport.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamingHuaweiSDKTest {

    @Before
    public void setUp() throws Exception {
        HuaweiTestSupport.newHuaweiProcess();
        // Clearing the killed list means wasKilled reflects only this test.
        ShadowProcess.clearKilledProcesses();
    }

    @After
    public void tearDown() throws Exception {
        HuaweiTestSupport.endProcess();
    }

    /**
     * A single ACTION_DOWN at (1, 1) with no meta state, used to hit the login wall.
     */
    private static MotionEvent touch() {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
    }

    @Test
    public void adsStartWithTheHuaweiNetwork() {
        HuaweiTestSupport.startGame();
        boolean adsStarted = false;
        // Ads count as started if any GalnovioSDK log line equals the huawei init message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GalnovioSDK")) {
            adsStarted |= item.msg.equals("lmm: init huaweisdk");
        }
        assertTrue(adsStarted);
        assertTrue(GalnovioGameAdapter.getInstance() instanceof GamingHuaweiSDK);
    }

    @Test
    public void newPlayerSignsInInteractivelyWhenTheGameOpens() throws Exception {
        ActivityController<GameActivity> controller = HuaweiTestSupport.startGame();
        GameActivity game = controller.get();
        GamingHuaweiSDK sdk = (GamingHuaweiSDK) GalnovioGameAdapter.getInstance();
        assertTrue(sdk.hasInit);
        assertTrue(Games.getBuoyClient(game).isShown());
        // a new player: the silent sign-in fails, the interactive one opens
        Intent signIn = started(game, 10010);
        assertNotNull(signIn);
        assertFalse(sdk.signInSuccess);
        // Completing the interactive sign-in sets signInSuccess and ends isInSigning.
        runStarted(game, signIn, 10010);
        assertTrue(sdk.signInSuccess);
        assertFalse(sdk.isInSigning);
        // signed in: touches pass, the float window follows pause and resume
        game.dispatchTouchEvent(touch());
        // Once signed in, a touch starts no new sign-in screen.
        assertNull(started(game, 10010));
        controller.pause();
        assertFalse(Games.getBuoyClient(game).isShown());
        controller.resume();
        assertTrue(Games.getBuoyClient(game).isShown());
    }

    @Test
    public void cancelledSignInRetriesSilentlyThenTouchesOpenItAgain() throws Exception {
        GameActivity game = HuaweiTestSupport.startGame().get();
        GamingHuaweiSDK sdk = (GamingHuaweiSDK) GalnovioGameAdapter.getInstance();
        Intent signIn = started(game, 10010);
        assertNotNull(signIn);
        // the player backs out: a silent retry, which fails, and no second screen on its own
        org.robolectric.Shadows.shadowOf(game).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(started(game, 10010));
        assertFalse(sdk.signInSuccess);
        // the login wall: a touch opens the sign-in again, one screen however many touches
        game.dispatchTouchEvent(touch());
        game.dispatchTouchEvent(touch());
        // Two touches yield one intent: the second started call finds nothing.
        Intent again = started(game, 10010);
        assertNotNull(again);
        assertNull(started(game, 10010));
        runStarted(game, again, 10010);
        assertTrue(sdk.signInSuccess);
    }

    @Test
    public void initErrorCodes() {
        GameActivity game = HuaweiTestSupport.startGame().get();
        // A separate instance with its own initOVH, so appsClient can be swapped without touching
        // the adapter the game uses.
        GamingHuaweiSDK sdk = new GamingHuaweiSDK();
        sdk.initOVH(game);
        final int[] calls = {0};
        // a retry code starts the login again; 7002 then only tells the player about the network
        sdk.appsClient = params -> Task.fromException(new ApiException(new Status(++calls[0] == 1 ? 1200 : 7002)));
        sdk.login();
        idle();
        assertEquals(2, calls[0]);
        assertEquals("请确认网络连接正常", ShadowToast.getTextOfLatestToast());
        assertFalse(sdk.hasInit);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // an unknown code is only logged
        sdk.appsClient = params -> Task.fromException(new ApiException(new Status(1)));
        sdk.login();
        idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // 7401: the player refused the privacy agreement, the game ends
        sdk.appsClient = params -> Task.fromException(new ApiException(new Status(7401)));
        sdk.login();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void antiAddictionExitEndsTheGame() {
        GameActivity game = HuaweiTestSupport.startGame().get();
        GamingHuaweiSDK sdk = new GamingHuaweiSDK();
        sdk.initOVH(game);
        final AppParams[] given = new AppParams[1];
        // Succeeds and keeps the AppParams given, so the test can call their anti-addiction
        // callback itself.
        sdk.appsClient = params -> {
            given[0] = params;
            return Task.fromResult(null);
        };
        sdk.login();
        idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The exit callback of the params given to the client kills the process.
        given[0].getAntiAddictionCallback().onExit();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
