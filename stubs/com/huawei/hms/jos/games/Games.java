// Stand-in for the HMS games entry: one float window per activity, the player client.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.games.buoy.BuoyClient;

import java.util.Map;
import java.util.WeakHashMap;

public class Games {
    private static final Map<Activity, BuoyClient> buoys = new WeakHashMap<>();

    public static synchronized BuoyClient getBuoyClient(Activity activity) {
        BuoyClient client = buoys.get(activity);
        if (client == null) {
            client = new BuoyClient();
            buoys.put(activity, client);
        }
        return client;
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }
}
