/*
 * Takes the place of the display: a Canvas that BoardView draws into, recording each text drawn
 * and, from where each piece bitmap lands, a 4×4 grid of 'W', 'B' and '.'. Taps are sent as
 * down/up MotionEvent pairs at the points the grid maps to, then the paused main looper is
 * advanced so posted and delayed work runs. setBoard writes BoardView's private piece arrays by
 * reflection. resetStatics clears the static flags that would otherwise carry from one test to the
 * next.
 */
package com.raltatia.liuziqi;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: taps a board as a finger would and reads it back as it is drawn. */
final class Screen extends Canvas {
    final List<String> texts = new ArrayList<>();
    private final char[][] cells = new char[4][4];
    private final BoardView board;

    /** Draws the board once, as the screen would (listeners first, then the view), and records its text and where each piece shows. */
    Screen(BoardView board) {
        // The board must already be laid out; a zero width or height makes createBitmap throw.
        super(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888));
        this.board = board;
        for (char[] row : cells) java.util.Arrays.fill(row, '.');
        // Listeners run first so OnlineActivity's posted status refresh is queued; idle(0) below
        // then runs it.
        board.getViewTreeObserver().dispatchOnDraw();
        board.draw(this);
        idle(0);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        // The bitmap's centre is mapped back to a cell by rounding. With offsets 40 and 78 and
        // cell size 80, a centre at (200, 238) gives row 2, column 2. Any middle pixel other than
        // pure white counts as black.
        float[] grid = grid(board);
        int row = Math.round((dst.centerY() - grid[1]) / grid[2]);
        int column = Math.round((dst.centerX() - grid[0]) / grid[2]);
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        cells[row][column] = pixel == Color.WHITE ? 'W' : 'B';
    }

    /** The board as four rows such as "BBBB", "B..B", "W..W", "WWWW". */
    String rows() {
        StringBuilder out = new StringBuilder();
        // Rows are joined by single spaces into 19 characters, so row r, column c sits at r*5+c.
        for (char[] row : cells) out.append(out.length() == 0 ? "" : " ").append(row);
        return out.toString();
    }

    /** offSetx, offsety and cellSize, worked out from the screen as BoardView does. */
    private static float[] grid(BoardView board) {
        // Uses the display size, not the view's. At 320×470 this gives 40, 78 and (320-80)/3 = 80,
        // putting columns at x 40, 120, 200 and 280.
        DisplayMetrics dm = board.getResources().getDisplayMetrics();
        int offX = (int) ((float) dm.widthPixels / 8);
        int offY = (int) ((float) dm.heightPixels / 6);
        return new float[] {offX, offY, (dm.widthPixels - offX * 2f) / 3};
    }

    static void tapAt(BoardView board, float x, float y) {
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // OnlineActivity acts only on the up event, sent 50 ms after the down.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the points given as row and column pairs, then lets animations and timers run. */
    static void tap(BoardView board, int... rowColumn) {
        tapNow(board, rowColumn);
        idle(2000);
    }

    /** Taps the points at once, before any animation or timer runs. */
    static void tapNow(BoardView board, int... rowColumn) {
        float[] grid = grid(board);
        for (int i = 0; i < rowColumn.length; i += 2) {
            // Each pair is row then column: x comes from the column, y from the row.
            tapAt(board, grid[0] + rowColumn[i + 1] * grid[2], grid[1] + rowColumn[i] * grid[2]);
        }
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock, running every task posted or due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Statics outlive a test inside one run. */
    static void resetStatics() {
        MainActivity.engMode = false;
        MainActivity.onlinemode = false;
        BoardView.gameOver = false;
        BoardView.winner = 0;
        BoardView.turn = 1;
        OnlineActivity.nextMove = false;
        OnlineActivity.joinPlayerName = null;
    }

    /** Lays out a position such as "W W . B" rows; pieces left over count as captured. */
    static void setBoard(BoardView board, String... rows) throws Exception {
        // Pieces are placed in reading order. Turn, selection and gameOver are left as they are.
        Piece[] white = (Piece[]) field("whitePieces").get(board);
        Piece[] black = (Piece[]) field("blackPieces").get(board);
        int[][] cellValue = (int[][]) field("cellValue").get(board);
        int whites = 0, blacks = 0;
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                char ch = rows[r].charAt(c);
                // 1 marks white, 2 black, 0 empty.
                cellValue[r][c] = ch == 'W' ? 1 : ch == 'B' ? 2 : 0;
                Piece piece = ch == 'W' ? white[whites++] : ch == 'B' ? black[blacks++] : null;
                if (piece != null) piece.setnewPosition(r, c);
            }
        }
        // Six pieces a side are assumed. Those beyond the count laid out are marked captured; more
        // than six of one colour throws above.
        for (int i = 0; i < 6; i++) {
            white[i].setCapture(i >= whites);
            black[i].setCapture(i >= blacks);
        }
        field("whiteNumber").setInt(board, whites);
        field("blackNumber").setInt(board, blacks);
    }

    private static Field field(String name) throws Exception {
        // Throws NoSuchFieldException if BoardView has no field of this name.
        Field field = BoardView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
