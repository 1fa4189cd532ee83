/*
 * Hosts a two-player game on one device: the board is switched to two-player mode, the first
 * position is set up, and pressing start begins a new game.
 */
package com.raltatia.liuziqi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class TwoPlayerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_player);

        final BoardView twoBoard = findViewById(R.id.twoboardView);
        // TwoPlayer is called before the first ResetBoard, as AIplayerActivity does with AImode.
        twoBoard.TwoPlayer();
        twoBoard.ResetBoard();
        Button twoStart = findViewById(R.id.twostartGame);
        twoStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                twoBoard.ResetBoard();
            }
        });
    }
}
