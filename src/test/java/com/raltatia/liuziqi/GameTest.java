/*
 * Plays short games on the two-player and computer screens, checking the drawn board and the
 * whose-turn text after each move: "白方下棋" while white is to move, "黑方下棋" while black is.
 */
package com.raltatia.liuziqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    private static final String START = "BBBB B..B W..W WWWW";

    @Before
    public void reset() {
        Screen.resetStatics();
    }

    @Test
    public void twoPlayersMoveInTurn() {
        BoardView board = Robolectric.setupActivity(TwoPlayerActivity.class).findViewById(R.id.twoboardView);
        Screen screen = new Screen(board);
        assertEquals(START, screen.rows());
        assertTrue(screen.texts.contains("白方下棋"));

        Screen.tap(board, 2, 0, 2, 1);
        screen = new Screen(board);
        assertEquals("BBBB B..B .W.W WWWW", screen.rows());
        assertTrue(screen.texts.contains("黑方下棋"));

        Screen.tap(board, 1, 0, 1, 1);
        screen = new Screen(board);
        assertEquals("BBBB .B.B .W.W WWWW", screen.rows());
        assertTrue(screen.texts.contains("白方下棋"));
    }

    @Test
    public void computerAnswersEachWhiteMoveWithOneBlackMove() {
        AIplayerActivity ai = Robolectric.setupActivity(AIplayerActivity.class);
        BoardView board = ai.findViewById(R.id.aiboardView);
        // The start button is pressed before the timers run, so the reset drops white's move and
        // any reply the computer has pending.
        Screen.tapNow(board, 2, 0, 2, 1);
        ai.findViewById(R.id.aistartGame).performClick();
        Screen.idle(2000);
        assertEquals("a new game starts with white", START, new Screen(board).rows());

        // Taps while the computer waits to move, on white's pieces and on black's, change nothing.
        Screen.tap(board, 2, 0, 2, 1, 2, 3, 2, 2, 1, 0);
        String rows = new Screen(board).rows();
        String afterWhite = "BBBB B..B .W.W WWWW";
        int moved = 0;
        // White must match afterWhite exactly. Black must differ in exactly two cells, one emptied
        // and one filled: a single computer move.
        for (int i = 0; i < rows.length(); i++) {
            assertEquals(rows, afterWhite.charAt(i) == 'W', rows.charAt(i) == 'W');
            if ((rows.charAt(i) == 'B') != (afterWhite.charAt(i) == 'B')) moved++;
        }
        assertEquals(rows, 2, moved);
        Screen.tap(board, 3, 0, 2, 0);
        // Index 15 is row 3, column 0. White's move from there to the empty (2,0) shows the turn
        // came back to white.
        assertEquals("white moves again", '.', new Screen(board).rows().charAt(15));
    }
}
