/*
 * Checks the movement, capture and win rules through the two-player screen, tapping the board and
 * reading back what it draws. A position is written as four rows of 'B', 'W' and '.', top row
 * first, separated by spaces. Each test starts from reset statics and a new activity. Positions
 * are laid out with Screen.setBoard, and the start button resets the board between them.
 */
package com.raltatia.liuziqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardRulesTest {
    /**
     * Black fills row 0 and the ends of row 1; white mirrors it on rows 2 and 3.
     */
    private static final String START = "BBBB B..B W..W WWWW";
    private TwoPlayerActivity game;
    private BoardView board;

    @Before
    public void openTwoPlayerBoard() {
        Screen.resetStatics();
        game = Robolectric.setupActivity(TwoPlayerActivity.class);
        board = game.findViewById(R.id.twoboardView);
    }

    private String rows() {
        return new Screen(board).rows();
    }

    /** Lays out the rows on the board, lets white move from one point to the next, returns the rows. */
    private static String whiteMoves(BoardView board, String rows, int... move) throws Exception {
        // setBoard never changes whose turn it is, so white is set to move here.
        BoardView.turn = 1;
        Screen.setBoard(board, rows.split(" "));
        Screen.tap(board, move);
        return new Screen(board).rows();
    }

    private static String transpose(String rows) {
        StringBuilder out = new StringBuilder();
        for (int c = 0; c < 4; c++) {
            out.append(c == 0 ? "" : " ");
            // Character r*5+c is row r, column c, because each row is four characters plus a
            // separator; column 0 of "W.B. .W.. .... ...B" becomes the first row "W...".
            for (int r = 0; r < 4; r++) out.append(rows.charAt(r * 5 + c));
        }
        return out.toString();
    }

    /** Plays the move into row 0, then the same position turned into column 0. */
    private void assertCapture(String before, int fromColumn, int toColumn, String after) throws Exception {
        // White moves from row 1 into row 0; the second assert moves from column 1 into column 0,
        // so the rule is checked along both a row and a column. A capture can leave black one
        // piece and end the game, so start is pressed before the next position.
        assertEquals(before, after, whiteMoves(board, before, 1, fromColumn, 0, toColumn));
        game.findViewById(R.id.twostartGame).performClick();
        assertEquals(transpose(after), whiteMoves(board, transpose(before), fromColumn, 1, toColumn, 0));
        game.findViewById(R.id.twostartGame).performClick();
    }

    @Test
    public void onlyOneStepOfTheSideToMoveMovesAPiece() {
        // Black's tap on (1,0) is ignored, so its tap on (1,1) moves nothing.
        Screen.tap(board, 1, 0, 1, 1);
        assertEquals("black cannot move first", START, rows());

        // (2,3) replaces (2,0) as the selection, so (2,2) is filled from (2,3).
        Screen.tap(board, 2, 0, 2, 3, 2, 2);
        assertEquals("another own piece takes the selection", "BBBB B..B W.W. WWWW", rows());

        Screen.tap(board, 1, 3, 2, 2, 1, 2);
        assertEquals("an enemy piece leaves the selection", "BBBB B.B. W.W. WWWW", rows());

        // (1,1) is diagonal from (2,2) and two rows from (3,1); each cancels the selection, so the
        // following tap on (2,1) moves nothing.
        Screen.tap(board, 2, 2, 1, 1, 2, 1);
        Screen.tap(board, 3, 1, 1, 1, 2, 1);
        assertEquals("a diagonal or two-step target cancels", "BBBB B.B. W.W. WWWW", rows());

        Screen.tap(board, 2, 0, 2, 1);
        // Column 0's x. The taps at y 20 and at the bottom edge lie in that line but outside the
        // rows.
        float x = board.getWidth() / 8f;
        Screen.tap(board, 0, 0);
        Screen.tapAt(board, x, 20);
        Screen.tap(board, 0, 1, 1, 1);
        Screen.tap(board, 3, 0);
        Screen.tapAt(board, x, board.getHeight() - 6);
        assertEquals("a tap beside the grid changes nothing", "B.BB BBB. .WW. WWWW", rows());
    }

    @Test
    public void twoOwnPiecesBesideAnEnemyWithTheFourthPointEmptyTakeIt() throws Exception {
        String rest = " .... ...B";
        // (1,1) to (0,1) gives "WWB." with the fourth point empty, so black's piece is taken; in
        // "WWBW" and "BWWB" below, the fourth point is filled and nothing is taken.
        assertCapture("W.B." + " .W.." + rest, 1, 1, "WW.." + " ...." + rest);
        assertCapture("..WB" + " .W.." + rest, 1, 1, ".WW." + " ...." + rest);
        assertCapture("BW.." + " ..W." + rest, 2, 2, ".WW." + " ...." + rest);
        assertCapture(".BW." + " ...W" + rest, 3, 3, "..WW" + " ...." + rest);
        assertCapture("W.BW" + " .W.." + rest, 1, 1, "WWBW" + " ...." + rest);
        assertCapture("B.WB" + " .W.." + rest, 1, 1, "BWWB" + " ...." + rest);
        // Black's tap on (3,3) comes before the timers run, yet the selection holds, and black's
        // tap on (3,2) then moves it.
        assertEquals("black selects before white's capture shows", "WW.. .... .... B..B", whiteMoves(board, "W.B. .W.. .... B..B", 1, 1, 0, 1, 3, 3));
        Screen.tap(board, 3, 2);
        assertEquals("WW.. .... .... B.B.", rows());
    }

    @Test
    public void aSideDownToOnePieceOrWithNoMoveLosesUntilTheBoardIsReset() throws Exception {
        // The capture leaves black only (3,3), so white wins.
        whiteMoves(board, "W.B. .W.. .... ...B", 1, 1, 0, 1);
        assertTrue(new Screen(board).texts.contains("白方胜!"));

        game.findViewById(R.id.twostartGame).performClick();
        Screen screen = new Screen(board);
        assertEquals(START, screen.rows());
        assertFalse(screen.texts.contains("白方胜!"));
        assertTrue(screen.texts.contains("白方下棋"));

        MainActivity.engMode = true;
        // Black's pieces at (0,0) and (0,1) have no empty neighbour after white's move, so white
        // wins without a capture.
        assertEquals("BBW. WW.. .... ....", whiteMoves(board, "BB.W WW.. .... ....", 0, 3, 0, 2));
        assertTrue(new Screen(board).texts.contains("White Side Wins!"));

        game.findViewById(R.id.twostartGame).performClick();
        // No move is made: drawing the position with one white piece is enough to declare black
        // the winner.
        Screen.setBoard(board, "BB..", "....", "....", "...W");
        assertTrue(new Screen(board).texts.contains("Black Side Wins!"));
    }

    @Test
    public void theComputerTakesACaptureAndStaysWhenBlackCannotMove() throws Exception {
        Activity ai = Robolectric.setupActivity(AIplayerActivity.class);
        BoardView aiBoard = ai.findViewById(R.id.aiboardView);
        // The computer answers by moving (0,1) to (1,1), forming "BBW." with the fourth point
        // empty, and takes white's piece at (1,2).
        assertEquals(".... BB.. .... ..W.", whiteMoves(aiBoard, ".B.. B.W. .... ...W", 3, 3, 3, 2));

        ai.findViewById(R.id.aistartGame).performClick();
        assertEquals("BBW. WW.. .... ....", whiteMoves(aiBoard, "BB.W WW.. .... ....", 0, 3, 0, 2));
    }
}
