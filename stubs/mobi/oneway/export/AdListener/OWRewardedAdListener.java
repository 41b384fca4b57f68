// Stand-in for OneWay's rewarded-video listener.
package mobi.oneway.export.AdListener;

public interface OWRewardedAdListener extends OWAdListener {
}
