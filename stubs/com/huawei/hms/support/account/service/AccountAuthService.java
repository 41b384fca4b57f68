// Stand-in for the HMS account sign-in service: silent sign-in succeeds only after the interactive one.
package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.SignInActivity;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    // status code of a silent sign-in that needs the user
    private static final int SIGN_IN_REQUIRED = 2002;
    private final Context context;

    public AccountAuthService(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class);
    }

    public Task<AuthAccount> silentSignIn() {
        if (AccountAuthManager.isSignedIn(context)) {
            return Task.fromResult(new AuthAccount());
        }
        return Task.fromException(new ApiException(new Status(SIGN_IN_REQUIRED, getSignInIntent())));
    }
}
