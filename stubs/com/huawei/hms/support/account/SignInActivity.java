// Stand-in for the HMS interactive sign-in screen: the user signs in with a plain account and it
// returns RESULT_OK.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountAuthManager.signIn(this);
        setResult(RESULT_OK);
        finish();
    }
}
