// Stand-in for the TapAd SDK's location value (com.tapsdk.tapad).
package com.tapsdk.tapad;

public class TapAdLocation {

    public TapAdLocation(double latitude, double longitude, double accuracy) {
    }
}
