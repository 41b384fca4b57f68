/*
 * Checks how GalnovioAdapterManager chooses its ad type and ad config from the network settings,
 * and that a network with no adapters in the app gives null from every create method. Each test is
 * framed by AdTestSupport.newProcess() calls. newManager sets the static sManager field to null by
 * reflection before calling getInstance, so every step of a test reads a manager made after its
 * own network(...) call.
 */
package com.milefen.adsdk;

import static com.milefen.adsdk.AdTestSupport.map;
import static com.milefen.adsdk.AdTestSupport.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.adsdk.adapter.GalnovioAdapterManager.GalnovioAdType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdapterManagerTest {

    @Before
    public void setUp() throws Exception {
        AdTestSupport.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        AdTestSupport.newProcess();
    }

    private GalnovioAdapterManager newManager() throws Exception {
        // Without nulling sManager first, the later steps of a test that switch networks would
        // read the manager made for the earlier one.
        AdTestSupport.set(GalnovioAdapterManager.class, "sManager", null);
        return GalnovioAdapterManager.getInstance(null);
    }

    @Test
    public void networkComesFromConfigAndTheAdConfigOfTheAbData() throws Exception {
        // "topon" without an AnyThink section in ad_config falls to the open-union mediation
        network("topon", null, map("appid", "a1", "appkey", "k1", "spl", "s1"));
        GalnovioAdapterManager manager = newManager();
        assertEquals(GalnovioAdType.OPENUNION, manager.currentAdType());
        assertEquals("a1", manager.getAdConfig().getAppid());
        assertEquals("k1", manager.getAdConfig().getAppkey());
        assertEquals("s1", manager.getAdConfig().getSpl());

        // Adding an anythink map to ad_config is enough to turn the same network string into
        // TOPON.
        network("topon", null, map("anythink", map("placement", "p"), "spl", "s2"));
        assertEquals(GalnovioAdType.TOPON, newManager().currentAdType());

        // a named network wins whatever ad_config holds; an ad_config that is not a map counts as none
        System.setProperty("mDefaultAdBusiness", "sigmob");
        com.milefen.gaming.service.LocalConfigManager.getInstance().updateRemoteConfig(null, map("ad_config", "x"));
        manager = newManager();
        assertEquals(GalnovioAdType.SIGMOB, manager.currentAdType());
        // An ad_config that is the string "x" gives an ad config whose fields read as null, and no
        // exception is thrown.
        assertNull(manager.getAdConfig().getSpl());
        assertNull(manager.getAdConfig().getAppid());

        network("huawei", null, null);
        assertEquals(GalnovioAdType.HUAWEI, newManager().currentAdType());
    }

    @Test
    public void networkWithoutItsAdaptersInTheAppGetsNone() throws Exception {
        network("meta", null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalnovioAdapterManager manager = newManager();
        assertNull(manager.createRewardAdapter(activity, "r"));
        assertNull(manager.createInterstitialAdapter(activity, "i"));
        assertNull(manager.createBannerAdapter(activity, "b"));
        assertNull(manager.createNativeAdapter(activity, "n"));
        // The splash create method gets null for its second and fourth arguments and still just
        // returns null.
        assertNull(manager.createSplashAdapter(activity, null, "s", null));
    }
}
