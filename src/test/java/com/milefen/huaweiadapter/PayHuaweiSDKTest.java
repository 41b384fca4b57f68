/*
 * Drives the Huawei payment adapter through a full game start, with the backend stub holding the
 * purchase check and the IAP client's paid flag switched per test. Each purchase goes through the
 * bridge's payNow, the cashier the game starts for request code 10020, and that screen's result
 * handed back to the game. An Outcome records which of the two pay callbacks arrived. Sign-in is a
 * separate step: the game starts its sign-in screen at launch, setUp keeps that intent, and signIn
 * runs it only when a test wants a signed-in player.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvarel.common.GalnovioGamingSDKBridge;
import com.google.gson.Gson;
import com.huawei.hms.iap.Iap;
import com.milefen.backend.BackendStub;
import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.toolbox.CommonResponseDataProduct;
import com.milefen.gaming.toolbox.payment.PayAdapter;
import com.milefen.gaming.toolbox.payment.PayTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayHuaweiSDKTest {
    /**
     * Started and made the config source in setUp, before the process is reset and the game is
     * launched.
     */
    private BackendStub backend;
    private ActivityController<HuaweiTestSupport.GameActivity> gameController;
    private Activity game;
    /**
     * The game's request-code-10010 start is taken once in setUp, because started consumes the
     * next started-for-result intent.
     */
    private Intent signInScreen;

    /** What the game is told about one purchase; the server check answers on its own thread. */
    static class Outcome implements PayAdapter.PayResultListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile String success;
        volatile String failure;

        @Override
        public void onPaySuccess(String result) {
            success = result;
            done.countDown();
        }

        @Override
        public void onPayFailure(String reason) {
            failure = reason;
            done.countDown();
        }

        /**
         * Waits up to 2000 rounds of about 10 ms each, idling the main looper between waits so
         * work posted there keeps running. The assert fails the test when neither callback arrived
         * in that time.
         */
        Outcome await() throws InterruptedException {
            for (int i = 0; i < 2000 && done.getCount() > 0; i++) {
                idle();
                done.await(10, TimeUnit.MILLISECONDS);
            }
            assertEquals(0, done.getCount());
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start().pointConfigAtMe();
        HuaweiTestSupport.newHuaweiProcess();
        gameController = HuaweiTestSupport.startGame(true);
        game = gameController.get();
        // Through the launch screen and consent, as a new user's first launch; a later test may
        // check the game again for a cashier start.
        signInScreen = started(game, 10010);
    }

    @After
    public void tearDown() throws Exception {
        // Clears any remote config a test set (such as the purchase-check switch) so it does not
        // carry into the next test.
        LocalConfigManager.getInstance().updateRemoteConfig(new HashMap(), null);
        backend.stop();
        HuaweiTestSupport.endProcess();
    }

    private void signIn() throws Exception {
        runStarted(game, signInScreen, 10010);
    }

    private PayAdapter payAdapter() {
        return PayTools.getInstance(game).getPayAdapter();
    }

    /** The player pays for goodsId through the bridge; the cashier answers, its result goes back. */
    private Outcome buy(String goodsId) throws Exception {
        Outcome outcome = new Outcome();
        GalnovioGamingSDKBridge.getInstance().payNow(goodsId, outcome);
        // Lets payNow post its work and start the cashier. With no cashier started (for example
        // before sign-in), the outcome is already decided and await returns at once.
        idle();
        Intent cashier = started(game, 10020);
        if (cashier != null) {
            runStarted(game, cashier, 10020);
        }
        return outcome.await();
    }

    private static String token(String purchase) {
        // Parses the purchase JSON into a Map and reads its purchaseToken entry; null when the key
        // is absent.
        return (String) new Gson().fromJson(purchase, Map.class).get("purchaseToken");
    }

    @Test
    public void unpaidPurchaseEndsCancelled() throws Exception {
        // Before sign-in no cashier opens and payment is refused. After sign-in the unpaid
        // client's cashier result ends as a cancel, and the backend records no purchase-check
        // call.
        assertEquals("can not pay now", buy("gem").failure);
        signIn();
        Outcome outcome = buy("gem");
        assertEquals("user cancel", outcome.failure);
        assertNull(outcome.success);
        assertTrue(backend.recorded("iap").isEmpty());
    }

    @Test
    public void afterABackgroundSpellTheCashierStillOpensFromTheGame() throws Exception {
        // The game goes to the background and back before sign-in. The cashier must still be a
        // start the game recorded itself, since started checks GameActivity.requests.
        gameController.pause().stop();
        gameController.restart().resume();
        signIn();
        assertEquals("user cancel", buy("gem").failure);
    }

    @Test
    public void goodsListMapsPricesAndWaitsForSignIn() throws Exception {
        // 6,480,000 micro-units are expected to read as ¥6.48 with amount 648. The unpriced gold
        // is expected to read as ¥0.00 with amount 0. The two products have productId 0 and 1.
        Iap.getIapClient(game).setMicroPrice("gem", 6_480_000);
        final List<CommonResponseDataProduct> goods = new ArrayList<>();
        payAdapter().getGoodsList(Arrays.asList("gem", "gold"), goods::addAll);
        idle();
        // The goods request is held until the player signs in, so nothing has arrived yet.
        assertTrue(goods.isEmpty());
        signIn();
        StringBuilder read = new StringBuilder();
        for (CommonResponseDataProduct product : goods) {
            read.append(product.getProductId()).append(product.getName()).append(product.getDetail()).append(product.getCurrency())
                    .append(product.getAmountDesc()).append(product.getAmount()).append(product.getItem()).append(' ');
        }
        assertEquals("0gemgemCNY¥6.48648gem 1goldgoldCNY¥0.000gold ", read.toString());
        goods.clear();
        // An empty id list yields no products, even without idling the looper.
        payAdapter().getGoodsList(Collections.<String>emptyList(), goods::addAll);
        assertTrue(goods.isEmpty());
    }

    @Test
    public void paidPurchaseNeedsTheServerCheckThenIsConsumed() throws Exception {
        signIn();
        Iap.getIapClient(game).setPaid(true);
        // Without a verified purchase the server check fails the payment, after sending a request
        // that names the goodsId.
        assertEquals("pay failed", buy("gem").failure);
        assertTrue(backend.recorded("iap").get(0).contains("goodsId"));
        backend.setPurchaseVerified(true);
        String purchase = buy("gem").success;
        assertNotNull(purchase);
        assertTrue(purchase.contains("\"goodsId\":\"gem\""));
        // delivered: consumed, then a second consume is "already consumed" and keeps nothing
        payAdapter().userReceiveGoods("gem", purchase);
        idle();
        payAdapter().userReceiveGoods("gem", purchase);
        idle();
        // Two deliveries of the same purchase leave its token out of the missed-order store.
        assertFalse(LocalConfigManager.getInstance().getMissedOrderToken().contains(token(purchase)));
    }

    @Test
    public void failedCashierResultRecoversTheOwnedPurchase() throws Exception {
        signIn();
        Iap.getIapClient(game).setPaid(true);
        backend.setPurchaseVerified(true);
        Outcome outcome = new Outcome();
        GalnovioGamingSDKBridge.getInstance().payNow("gem", outcome);
        idle();
        Intent cashier = started(game, 10020);
        // the payment went through but the cashier reports a failure (-1)
        Activity screen = Robolectric.buildActivity(com.huawei.hms.iap.CashierActivity.class, cashier).setup().get();
        Intent data = shadowOf(screen).getResultIntent().putExtra("returnCode", -1);
        // Despite the canceled result and returnCode -1, the owned purchase is found and reported
        // as a success.
        shadowOf(game).receiveResult(cashier, Activity.RESULT_CANCELED, data);
        assertTrue(outcome.await().success.contains("\"goodsId\":\"gem\""));
    }

    @Test
    public void missedTokensAreKeptAndConsumedLater() throws Exception {
        // not signed in: the consume fails and the token is kept
        payAdapter().userReceiveGoods("gem", "{\"purchaseToken\":\"t0\"}");
        idle();
        assertTrue(LocalConfigManager.getInstance().getMissedOrderToken().contains("t0"));
        signIn();
        // a token the store does not know (60052) is dropped
        payAdapter().userReceiveGoods("gem", "{\"purchaseToken\":\"t0\"}");
        idle();
        assertFalse(LocalConfigManager.getInstance().getMissedOrderToken().contains("t0"));
        // an owned purchase whose token was kept is only consumed by the missed-order check
        Iap.getIapClient(game).setPaid(true);
        // The cashier's result is read here but never handed back to the game, so the purchase
        // stays owned and unconsumed.
        GalnovioGamingSDKBridge.getInstance().payNow("gem", null);
        idle();
        Intent cashier = started(game, 10020);
        Activity screen = Robolectric.buildActivity(com.huawei.hms.iap.CashierActivity.class, cashier).setup().get();
        String kept = token(shadowOf(screen).getResultIntent().getStringExtra("inAppPurchaseData"));
        LocalConfigManager.getInstance().updateMissedOrderToken(kept);
        final List<String> told = new ArrayList<>();
        // The kept token is consumed and cleared without telling the listener. A second check
        // finds nothing more and also stays silent.
        payAdapter().missorder((item, purchase) -> told.add(item));
        idle();
        assertTrue(told.isEmpty());
        assertFalse(LocalConfigManager.getInstance().getMissedOrderToken().contains(kept));
        payAdapter().missorder((item, purchase) -> told.add(item));
        idle();
        assertTrue(told.isEmpty());
    }

    @Test
    public void purchaseCheckSwitchedOffSkipsTheServer() throws Exception {
        Map<String, Object> config = new HashMap<>();
        // Set before sign-in. With the check off, a paid purchase succeeds although the backend
        // never verified it and recorded no request.
        config.put("yl_open_hw_check", false);
        LocalConfigManager.getInstance().updateRemoteConfig(config, null);
        signIn();
        Iap.getIapClient(game).setPaid(true);
        assertNotNull(buy("gem").success);
        assertTrue(backend.recorded("iap").isEmpty());
    }
}
