package com.galvarel.example;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.galvarel.common.GalvarelActivity;

/**
 * The example game: the host's part only. The launch splash screen opens it (config class_name).
 */
public class GameActivity extends GalvarelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView gameView = new TextView(this);
        gameView.setGravity(Gravity.CENTER);
        gameView.setText("Example game");
        setContentView(gameView);
    }
}
