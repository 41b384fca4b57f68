// Stand-in for OneWay's interstitial listener.
package mobi.oneway.export.AdListener;

public interface OWInterstitialAdListener extends OWAdListener {
}
