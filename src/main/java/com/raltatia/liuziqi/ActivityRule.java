/*
 * Shows the game rules, choosing the English or Chinese text from MainActivity.engMode once, when
 * the screen is created.
 */
package com.raltatia.liuziqi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class ActivityRule extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);

        TextView ruleText = findViewById(R.id.ruleText);
        ruleText.setText(MainActivity.engMode ? R.string.rules_eng : R.string.rules_chn);
    }
}
