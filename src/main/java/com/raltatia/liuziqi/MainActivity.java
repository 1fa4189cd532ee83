/*
 * Main menu that opens the online, two-player, AI, and rules screens, offers a store rating link,
 * and switches the button labels between Chinese and English. The two static flags are set here
 * and keep their values for the whole process, so other screens can read the chosen mode and
 * language.
 */
package com.raltatia.liuziqi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

public class MainActivity extends AppCompatActivity {
    /**
     * False means Chinese; the English radio button sets it to true and the Chinese one sets it
     * back.
     */
    static public boolean engMode = false;
    /**
     * Only the online button sets this to true; the two-player and AI buttons clear it before
     * starting their screens.
     */
    static public boolean onlinemode = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        final Button playOnline = findViewById(R.id.onLine);
        final Button twoPlayer = findViewById(R.id.btTwoplayer);
        final Button aiPlay = findViewById(R.id.btAi);
        final Button rule = findViewById(R.id.btRule);

        final RadioButton lanchn = findViewById(R.id.Lan_chn);
        final RadioButton laneng = findViewById(R.id.Lan_eng);

        final Button rateme = findViewById(R.id.rate);

        rateme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              // The market: scheme targets an installed store app; if none can handle it,
              // startActivity throws and the web URL is tried instead.
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.raltatia.liuziqi"));
            try {startActivity(intent);}

            catch (Exception e)  {
                // no store app: fall back to the web page
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.raltatia.liuziqi"));
                // If the browser fallback also fails, the exception is swallowed and the tap does
                // nothing.
                try {startActivity(intent);}
                catch (Exception ignored) {}
                                     }
        }});


        playOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onlinemode = true;
                Intent onLineIntent = new Intent(MainActivity.this,OnlineActivity.class);
                startActivity(onLineIntent);
            }
        });

        twoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onlinemode = false;
                Intent twoPlayerIntent = new Intent(MainActivity.this,TwoPlayerActivity.class);
                startActivity(twoPlayerIntent);
            }
        });

        aiPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onlinemode = false;
                Intent aiPlayIntent = new Intent(MainActivity.this,AIplayerActivity.class);
                startActivity(aiPlayIntent);
            }
        });

        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the rules leaves onlinemode as it was, since the rules screen is not a
                // game mode.
                Intent ruleIntent = new Intent(MainActivity.this,ActivityRule.class);
                startActivity(ruleIntent);
            }
        });

        lanchn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to Chinese and restores the Chinese label on each of the five buttons.
                engMode = false;
                playOnline.setText("联网对弈");
                twoPlayer.setText("双人对弈");
                aiPlay.setText("人机练习");
                rule.setText("下棋规则");
                rateme.setText("评价我吧");
                // The other radio button is unchecked by hand so that only one language appears
                // selected.
                laneng.setChecked(false);
            }
        });

        laneng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                engMode = true;
                // Mirrors the Chinese handler, clearing the Chinese choice before applying the
                // English labels.
                lanchn.setChecked(false);
                playOnline.setText("Play Online");
                twoPlayer.setText("Two Players");
                aiPlay.setText("Play With AI");
                rule.setText("Chess Rules");
                rateme.setText("Rate the App");
            }
        });

    }
}
