// Stand-in for the HMS players client: a plain player once signed in, else 7400 (not signed in).
package com.huawei.hms.jos.games;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.api.client.Status;

public class PlayersClient {
    private final Context context;

    PlayersClient(Context context) {
        this.context = context;
    }

    public Task<Player> getGamePlayer() {
        if (AccountAuthManager.isSignedIn(context)) {
            return Task.fromResult(new Player());
        }
        return Task.fromException(new ApiException(new Status(7400)));
    }
}
