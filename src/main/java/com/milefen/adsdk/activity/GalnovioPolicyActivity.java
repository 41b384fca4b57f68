package com.milefen.adsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milefen.adsdk.R;

/**
 * Shows the local policy text: extra "activity_type" "1" is the privacy policy, any other value the
 * user agreement. The back button closes it.
 */
public class GalnovioPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galnovio_policy);
        boolean privacy = "1".equals(getIntent().getStringExtra("activity_type"));
        ((TextView) findViewById(R.id.tv_policy_title)).setText(privacy ? "隐私政策" : "用户协议");
        ((TextView) findViewById(R.id.tv_policy_content)).setText(privacy ? R.string.yl_privacy_policy_text : R.string.yl_user_agreement_text);
        findViewById(R.id.btn_policy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
