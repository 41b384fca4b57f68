// Stand-in helper for AnyThink's ad views: a plain placeholder (solid colour, the placement id as
// its text, a "关闭" close control).
package com.anythink.core.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StandInAdView extends LinearLayout {
    public StandInAdView(Context context, String placementId, View.OnClickListener onClick, View.OnClickListener onClose) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(33, 150, 243));
        TextView text = new TextView(context);
        text.setText(placementId);
        text.setTextColor(Color.WHITE);
        addView(text);
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(onClose);
        addView(close);
        setOnClickListener(onClick);
    }
}
