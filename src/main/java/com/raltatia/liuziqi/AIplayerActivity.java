/*
 * Shows the board in AI mode and starts a fresh game on open and whenever the start button is
 * tapped.
 */
package com.raltatia.liuziqi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class AIplayerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aiplayer);

        final BoardView aiBoard = findViewById(R.id.aiboardView);
        // AI mode is switched on before the first reset, so the initial board is already set up
        // for play against the AI.
        aiBoard.AImode();
        aiBoard.ResetBoard();
        Button aiStart = findViewById(R.id.aistartGame);
        aiStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aiBoard.ResetBoard();
            }
        });
    }
}
