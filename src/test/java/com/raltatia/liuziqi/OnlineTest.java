/*
 * Drives two online screens in one process against the shared MatchService: the first screen opens
 * a match and plays white, the second joins it and plays black. Moves tapped on one board must
 * appear on the other, captures and wins must agree on both, and a turn's bytes must restore
 * BoardView's statics and leave them unchanged when the bytes are null or cut short.
 */
package com.raltatia.liuziqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineTest {
    @Before
    public void reset() {
        Screen.resetStatics();
    }

    /**
     * Goes through the menu so onlinemode is set before the screen is created; pressing start then
     * requests a match.
     */
    private static OnlineActivity openFromMenu() {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        menu.findViewById(R.id.onLine).performClick();
        OnlineActivity online = Robolectric.buildActivity(OnlineActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        online.findViewById(R.id.onlinestartGame).performClick();
        return online;
    }

    private static BoardView board(OnlineActivity online) {
        return online.findViewById(R.id.onlineboardView);
    }

    private static String status(OnlineActivity online) {
        return ((TextView) online.findViewById(R.id.onlineStatus)).getText().toString();
    }

    @Test
    public void twoPlayersTakeTurnsThroughTheMatchService() throws Exception {
        OnlineActivity a = openFromMenu();
        OnlineActivity b = openFromMenu();
        assertEquals("你的回合:白方", status(a));
        assertEquals("对手的回合", status(b));

        Screen.tap(board(a), 2, 3, 2, 2);
        // a's move reaches b through takeTurn and b's onTurnReceived.
        assertEquals("BBBB B..B W.W. WWWW", new Screen(board(b)).rows());
        Screen.tap(board(a), 1, 0, 1, 1);
        assertEquals("a tap on the opponent's turn", "BBBB B..B W.W. WWWW", new Screen(board(a)).rows());

        Screen.tap(board(b), 1, 3, 2, 3);
        assertEquals("BBBB B... W.WB WWWW", new Screen(board(a)).rows());
        // Black's turn brought the joiner's "Player n" name to the opener.
        assertTrue(status(a), status(a).matches("你的回合:白方  对手: Player \\d+"));
        Screen.tap(board(a), 2, 2, 1, 2);
        Screen.tap(board(b), 0, 1, 1, 1);
        // Black's (0,1) to (1,1) makes "BBW." in row 1 and takes white's piece at (1,2).
        assertEquals("the capture shows on both", "B.BB BB.. W..B WWWW", new Screen(board(a)).rows());
        assertEquals("B.BB BB.. W..B WWWW", new Screen(board(b)).rows());

        // White takes a piece, and black moves before that capture is shown.
        Screen.setBoard(board(a), "W.B.", ".W..", "....", "B..B");
        Screen.setBoard(board(b), "W.B.", ".W..", "....", "B..B");
        // a's capture still waits on its timers when b taps its move.
        Screen.tapNow(board(a), 1, 1, 0, 1);
        Screen.tap(board(b), 3, 3, 3, 2);
        assertEquals("WW.. .... .... B.B.", new Screen(board(a)).rows());
        assertEquals("WW.. .... .... B.B.", new Screen(board(b)).rows());

        // Black takes white's second-last piece.
        Screen.setBoard(board(a), ".B..", "B.W.", "....", "...W");
        Screen.setBoard(board(b), ".B..", "B.W.", "....", "...W");
        Screen.tap(board(a), 3, 3, 3, 2);
        Screen.tap(board(b), 0, 1, 1, 1);
        assertEquals(".... BB.. .... ..W.", new Screen(board(a)).rows());
        // Drawing b runs its draw listener and posted status refresh, so b's status is current
        // before it is read.
        new Screen(board(b));
        // a is the opener, so its status also carries "  对手: ...".
        assertTrue(status(a), status(a).startsWith("黑方胜!"));
        assertEquals("黑方胜!", status(b));
    }

    @Test
    public void aTurnRestoresTheBoardStateAndBadBytesLeaveIt() {
        BoardView.turn = 2;
        BoardView.blackjoined = 3;
        OnlineActivity.joinPlayerName = "Li";
        BoardView.OLfromR = 1;
        BoardView.OLfromC = 2;
        BoardView.OLtoR = 3;
        BoardView.OLtoC = 0;
        // persist packs the statics as they are now.
        byte[] bytes = new LiuziqiOnlineTurn().persist();
        // Order: turn, blackjoined, joinPlayerName, OLfromR, OLfromC, OLtoR, OLtoC.
        String state = "2 3 Li 1 2 3 0";

        BoardView.turn = 1;
        BoardView.blackjoined = 0;
        OnlineActivity.joinPlayerName = null;
        BoardView.OLfromR = BoardView.OLfromC = BoardView.OLtoR = BoardView.OLtoC = -1;
        assertNotNull(LiuziqiOnlineTurn.unpersist(bytes));
        assertEquals(state, state());

        // Null or truncated JSON still returns non-null and keeps the restored values.
        assertNotNull(LiuziqiOnlineTurn.unpersist(null));
        assertEquals(state, state());
        assertNotNull(LiuziqiOnlineTurn.unpersist("{\"boarddata\": [".getBytes(StandardCharsets.UTF_8)));
        assertEquals(state, state());
    }

    private static String state() {
        return BoardView.turn + " " + BoardView.blackjoined + " " + OnlineActivity.joinPlayerName + " "
                + BoardView.OLfromR + " " + BoardView.OLfromC + " " + BoardView.OLtoR + " " + BoardView.OLtoC;
    }
}
