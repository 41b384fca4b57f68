// Stand-in for the HMS account sign-in: a new user is not signed in; the interactive sign-in
// (SignInActivity) signs in a plain player for the app's process.
package com.huawei.hms.support.account;

import android.content.Context;

import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.service.AccountAuthService;

import java.util.Map;
import java.util.WeakHashMap;

public class AccountAuthManager {
    private static final Map<Context, Boolean> signedIn = new WeakHashMap<>();

    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService(context);
    }

    public static synchronized boolean isSignedIn(Context context) {
        return Boolean.TRUE.equals(signedIn.get(context.getApplicationContext()));
    }

    static synchronized void signIn(Context context) {
        signedIn.put(context.getApplicationContext(), true);
    }
}
