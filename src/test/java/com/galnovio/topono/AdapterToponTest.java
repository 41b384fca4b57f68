/*
 * Tests the TopOn adapter's rules in a Robolectric process made by ToponHost. It checks that
 * AnyThink starts with the app id, the channel and a track tag, and that an untracked user is
 * tagged later. It also checks how an ATAdInfo becomes the revenue map and how isLuckyOne reads
 * A/B thresholds. ToponHost.endProcess runs after each test so that process state does not carry
 * over.
 */
package com.galnovio.topono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.milefen.adsdk.GalnovioAdSDK;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.service.LocalConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdapterToponTest {

    @After
    public void tearDown() {
        ToponHost.endProcess();
    }

    @Test
    public void bridgeStartsAnyThinkWithChannelAndTagsATrackedUser() throws Exception {
        android.app.Activity activity = ToponHost.newToponProcess(ToponHost.config());
        // The track flag is set before startAds, so the start itself adds track = "true" to the
        // custom map.
        LocalConfigManager.getInstance().setUserIsTrack(true);
        ToponHost.startAds(activity);
        // Called after the start, and still expected to reach ATSDK.
        GalnovioAdSDK.setNetworkLogDebug(true);

        assertEquals("at-app", ATSDK.getAppId());
        assertEquals(GameSDK.getChannel(), ATSDK.getChannel());
        assertEquals("true", ATSDK.getCustomMap().get("track"));
        assertTrue(ATSDK.isNetworkLogDebug());
    }

    @Test
    public void anUntrackedUserIsTaggedOnlyWhenTheyBecomeOurUser() throws Exception {
        ToponHost.startAds(ToponHost.newToponProcess(ToponHost.config()));
        assertTrue(ATSDK.getCustomMap().isEmpty());

        // becomeMyUser adds the track tag to the running SDK and also stores the flag in
        // LocalConfigManager.
        GalnovioAdSDK.becomeMyUser();
        assertEquals("true", ATSDK.getCustomMap().get("track"));
        assertTrue(LocalConfigManager.getInstance().userIsTrack());
    }

    private static ATAdInfo info(final String source, final int index, final double ecpm, final String currency, final double revenue) {
        // Anonymous ATAdInfo whose values read by the map are fixed by the caller.
        return new ATAdInfo(source) {
            public int getAdsourceIndex() { return index; }
            public double getEcpm() { return ecpm; }
            public String getCurrency() { return currency; }
            public Double getPublisherRevenue() { return revenue; }
        };
    }

    @Test
    public void revenueMapKeysAndRounding() {
        // Worked case: ecpm 1.23456 rounds to 1.2346 and revenue 0.0012346 to 0.0012, four
        // decimals each; at_ecpm_lvl and at_seg_id come out as 1 and 0 for this input.
        Map full = AdapterTopon.convertAtInfoToMap(info("src-9", 2, 1.23456, "CNY", 0.0012346), "unit-1");
        assertEquals("src-9", full.get("at_src_id"));
        assertEquals(2, full.get("at_src_idx"));
        assertEquals(1.2346, full.get("at_ecpm"));
        assertEquals(1, full.get("at_ecpm_lvl"));
        assertEquals(0, full.get("at_seg_id"));
        assertEquals("CNY", full.get("at_currency"));
        assertEquals(0.0012, full.get("rev"));
        assertEquals("unit-1", full.get("at_adunit_id"));

        // Optional keys are left out; rounding starts from the float, so 1.23455 (just below as a
        // float) rounds down.
        Map sparse = AdapterTopon.convertAtInfoToMap(info(null, -1, 1.23455, null, 0.00035), null);
        // A null source, index -1 and a null currency drop their keys; sorting through a TreeSet
        // lets the key list be compared as a string.
        assertEquals("[at_ecpm, at_ecpm_lvl, at_seg_id, rev]", new java.util.TreeSet(sparse.keySet()).toString());
        assertEquals(1.2345, sparse.get("at_ecpm"));
        assertEquals(0.0003, sparse.get("rev"));
    }

    @Test
    public void luckyOneThresholdsWithTheVersionedKey() throws Exception {
        ToponHost.newToponProcess(ToponHost.config(
                "ab_all", 100, "ab_none", 0,
                "ab_off_here", 100, "ab_off_here_123", 0,
                "ab_on_here", 0, "ab_on_here_123", 100));
        // Repeated 20 times so that a result varying between calls would show up; 100 must pass
        // every time and 0 never.
        for (int i = 0; i < 20; i++) {
            assertTrue(AdapterTopon.isLuckyOne("ab_all"));
            assertFalse(AdapterTopon.isLuckyOne("ab_none"));
            assertFalse(AdapterTopon.isLuckyOne("ab_missing"));
            // ab_off_here is 100 but its _123 key is 0, and ab_on_here is the reverse, so the
            // suffixed key takes precedence either way.
            assertFalse(AdapterTopon.isLuckyOne("ab_off_here"));
            assertTrue(AdapterTopon.isLuckyOne("ab_on_here"));
        }
        // A null or empty key is never lucky.
        assertFalse(AdapterTopon.isLuckyOne(null));
        assertFalse(AdapterTopon.isLuckyOne(""));
    }
}
