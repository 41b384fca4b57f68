// Stand-in helper for the TapAd SDK's ad objects (com.tapsdk.tapad): the request they were loaded with,
// "bid_price" from TapAdSdk.ecpm, the win/loss notices they were sent, and disposal.
package com.tapsdk.tapad;

import java.util.HashMap;
import java.util.Map;

public abstract class StubTapAd {
    public final AdRequest request;
    public Map<String, Object> winNotice;
    public Map<String, Object> lossNotice;
    public boolean disposed;

    StubTapAd(AdRequest request) {
        this.request = request;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("bid_price", TapAdSdk.ecpm);
        return info;
    }

    public void sendWinNotification(Map<String, Object> extra) {
        winNotice = extra;
    }

    public void sendLossNotification(Map<String, Object> extra) {
        lossNotice = extra;
    }

    public void dispose() {
        disposed = true;
    }
}
