// Stand-in for the HMS IAP cashier screen: answers the purchase at once (unpaid: cancelled).
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CashierActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = Iap.getIapClient(this).checkout(getIntent().getStringExtra("productId"));
        setResult(data.getIntExtra("returnCode", 0) == 0 ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
