/*
 * Runs online play. The player is signed in to the shared MatchService, and pressing start pairs
 * them into a match, as opener (white, moving first) or as joiner (black). Taps reach BoardView
 * only on this player's turn. When BoardView sets nextMove, the board statics are packed by
 * LiuziqiOnlineTurn and passed to takeTurn, which calls onTurnReceived on the other player's
 * screen; that screen unpacks the bytes into BoardView's statics and redraws. The status line is
 * rebuilt after every draw, and that is where a win is noticed and the match finished.
 */
package com.raltatia.liuziqi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import matchservice.MatchService;

public class OnlineActivity extends AppCompatActivity implements MatchService.Listener {
    // BoardView sets nextMove after each move in online mode; this screen then sends the turn.
    public static boolean nextMove = false;
    // The joining (black) player's display name, carried in each turn's bytes.
    public static String joinPlayerName;

    /**
     * get() always returns the one static instance, so every OnlineActivity in the process shares
     * its matches and can pair with another.
     */
    private final MatchService service = MatchService.get();
    private MatchService.Player me;
    private MatchService.Match match;
    private BoardView board;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);

        board = findViewById(R.id.onlineboardView);
        status = findViewById(R.id.onlineStatus);
        // Each onCreate signs in anew, so reopening the screen gives a new Player with the next
        // "Player n" name.
        me = service.signIn();
        board.ResetBoard();
        showStatus();
        // The board decides the result while it draws, so the status is read again after each frame.
        board.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                // Posted rather than called, so the TextView changes after the draw pass instead
                // of inside it.
                board.post(new Runnable() {
                    @Override
                    public void run() {
                        showStatus();
                    }
                });
            }
        });

        Button onlineStart = findViewById(R.id.onlinestartGame);
        onlineStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                board.ResetBoard();
                // Starting again leaves the match this player was in.
                if (match != null) {
                    service.finishMatch(match);
                }
                // A second player joins the waiting match. If the opener already moved, takeTurn
                // found no joiner to notify, so that stored turn is applied here at once.
                match = service.requestMatch(me, OnlineActivity.this);
                if (match.getData() != null) {
                    onTurnReceived(match);
                }
                showStatus();
            }
        });

        // BoardView ignores taps in online mode; they reach it here, and only on this player's turn.
        board.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true below consumes every event, so BoardView's own touch handling
                // never runs; only a finger lift on this player's turn is passed on.
                if (event.getAction() == MotionEvent.ACTION_UP && match != null && match.isMyTurn(me)) {
                    board.handleTouchAtLocation(event.getX(), event.getY());
                    if (nextMove) {
                        nextMove = false;
                        // The joiner writes its name before persisting, so the bytes carry it to
                        // the opener's status line.
                        if (!match.isOpener(me)) {
                            joinPlayerName = me.getDisplayName();
                        }
                        // With the in-process service this can run the opponent's onTurnReceived
                        // before returning.
                        service.takeTurn(me, match, new LiuziqiOnlineTurn().persist());
                        showStatus();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onTurnReceived(MatchService.Match received) {
        LiuziqiOnlineTurn.unpersist(received.getData());
        board.updateBoard();
        showStatus();
    }

    private void showStatus() {
        boolean eng = MainActivity.engMode;
        String text;
        if (match == null) {
            text = (eng ? "Signed in as " : "已登录: ") + me.getDisplayName();
        } else if (BoardView.gameOver && BoardView.winner != 0) {
            if (BoardView.winner == 1) {
                text = eng ? "White Side Wins!" : "白方胜!";
            } else {
                text = eng ? "Black Side Wins!" : "黑方胜!";
            }
            // After finishing, isMyTurn is false for both players, so further taps are ignored.
            service.finishMatch(match);
        } else if (match.isMyTurn(me)) {
            // The opener plays white and the joiner black.
            text = match.isOpener(me) ? (eng ? "Your Turn:White" : "你的回合:白方")
                    : (eng ? "Your Turn:Black" : "你的回合:黑方");
        } else {
            text = eng ? "Opponent's Turn" : "对手的回合";
        }
        // Only the opener shows the opponent's name, and only once BoardView.blackjoined is
        // positive and a name has arrived in a turn.
        if (match != null && match.isOpener(me) && BoardView.blackjoined > 0 && joinPlayerName != null) {
            text += (eng ? "  Opponent: " : "  对手: ") + joinPlayerName;
        }
        // Setting even an unchanged text redraws the TextView, which would fire the draw listener
        // again without end.
        if (!text.contentEquals(status.getText())) {
            status.setText(text);
        }
    }
}
