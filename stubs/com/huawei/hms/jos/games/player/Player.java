// Stand-in for the HMS game player: a plain player.
package com.huawei.hms.jos.games.player;

public class Player {
    public String getAccessToken() {
        return "player-token";
    }

    public String getDisplayName() {
        return "player";
    }

    public String getUnionId() {
        return "player-union";
    }

    public String getOpenId() {
        return "player-open";
    }
}
