// Stand-in for OneWay's SDK errors.
package mobi.oneway.export.enums;

public enum OnewaySdkError {
    LOAD_ERROR,
    VIDEO_PLAYER_ERROR
}
