// Stand-in for OneWay's interstitial (behaviour in OWAd).
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;

public class OWInterstitialAd extends OWAd {
    public OWInterstitialAd(Activity activity, String placementId, OWInterstitialAdListener listener) {
        super(activity, placementId, listener);
    }
}
