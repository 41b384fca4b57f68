// Stand-in for OneWay's close type of an ad.
package mobi.oneway.export.enums;

public enum OnewayAdCloseType {
    COMPLETED,
    SKIPPED
}
