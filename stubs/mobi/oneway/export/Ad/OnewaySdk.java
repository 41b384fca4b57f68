// Stand-in for OneWay's SDK entry point: keeps the publish id, no network.
package mobi.oneway.export.Ad;

import android.content.Context;

public class OnewaySdk {
    private static String sPublishId;

    public static void configure(Context context, String publishId) {
        sPublishId = publishId;
    }

    public static void setDebugMode(boolean debugMode) {
    }

    // Read back by the host part (example or tests).
    public static String getPublishId() {
        return sPublishId;
    }
}
