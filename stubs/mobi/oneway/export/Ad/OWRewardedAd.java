// Stand-in for OneWay's rewarded video (behaviour in OWAd).
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWRewardedAdListener;

public class OWRewardedAd extends OWAd {
    public OWRewardedAd(Activity activity, String placementId, OWRewardedAdListener listener) {
        super(activity, placementId, listener);
    }
}
