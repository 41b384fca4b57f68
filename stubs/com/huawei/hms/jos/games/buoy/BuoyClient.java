// Stand-in for the HMS game float window (buoy): remembers whether it is shown.
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {
    private boolean shown;

    public void showFloatWindow() {
        shown = true;
    }

    public void hideFloatWindow() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }
}
