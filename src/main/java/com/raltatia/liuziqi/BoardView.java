/*
 * Runs a two-side game on a 4×4 grid of points, six pieces per side, as an Android View that draws
 * the board, takes taps and moves pieces one step along a line. The position is kept twice.
 * cellValue holds 0, 1 (white) or 2 (black) per point and drives move generation, the computer
 * search and the win check. The Piece arrays hold what is drawn and what taps find, so every move
 * path updates both. A tap goes through onTouchEvent to handleTouchAtLocation, which animates the
 * move, writes cellValue at once and starts a 500 ms timer that runs capturePiece along the
 * landing point's column and row. Against the computer, a further 1000 ms timer runs aiMove, which
 * picks a black move by a one-level minimax over the eval line scores.
 */
package com.raltatia.liuziqi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BoardView extends View{

    /**
     * NORMAL draws only the bitmap; SELECTED and RECENT both add the same cyan ring, so they look
     * alike on screen.
     */
    private enum PieceDrawMode {
        PIECE_DRAW_MODE_NORMAL,
        PIECE_DRAW_MODE_SELECTED,
        PIECE_DRAW_MODE_RECENT
    }

    //获取屏幕高宽
    private float ScreenWidth(){
        // Display width in pixels, not this view's width; it sets the margins, the cell size and
        // the length of the horizontal grid lines.
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }
    /**
     * Display height in pixels, used only to place the grid's top edge at one sixth of it.
     */
    private float ScreenHeight(){
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    //棋子移动动画时长
    private final static long AnimationDuration = 300;
    //黑方落子次数
    public static int blackjoined = 0;
    //当前回合和胜者，1为白方，2为黑方
    public static int turn , winner;
    //联网模式下上一步的起点和终点
    public static int OLfromR = -1, OLfromC = -1, OLtoR = -1, OLtoC = -1;
    //剩余子数
    private int whiteNumber, blackNumber;
    //网格左边偏移像素大小,对网格的XY间隔和尺寸控制
    private int offSetx = (int) (ScreenWidth()/8);
    /**
     * Java runs these field initializers after the View super constructor returns and before the
     * constructor body, so getResources works here and cellSize is ready when pieceSize is
     * derived. On a 1080×1920 display, offSetx = 135 and offsety = 320.
     */
    private int offsety = (int) (ScreenHeight()/6);
    /**
     * Three cells span the width minus both margins: for width 1080, (1080 − 270) / 3 = 270 px, so
     * the grid is 810 px square.
     */
    private float cellSize = (ScreenWidth() - offSetx*2) / 3;
    //棋子绘制尺寸
    private int pieceSize;
    /**
     * Piece chosen by the current player and drawn with a ring; after a move it is cleared only in
     * the animation listener, once the animation has ended.
     */
    private Piece selectedPiece;
    /**
     * Last moved piece, ringed when nothing is selected; cleared when a tapped move starts, set
     * when its animation ends, and also set by aiMove and updateBoard.
     */
    private Piece recentPiece;
    /**
     * Board position of the selected piece; null means the next tap selects instead of moving.
     */
    private Position selectedPosition;
    /**
     * Set by TwoPlayer and AImode and not cleared here; they choose the labels drawAllPiece shows,
     * and aiMode also schedules the computer reply and blocks taps on black.
     */
    private boolean twoPlayerMode;
    private boolean aiMode;
    /**
     * Set on ACTION_DOWN and consumed on ACTION_UP, so only a press that started in this view
     * becomes a tap.
     */
    private boolean downTouch;
    /**
     * Once checkWinner sets it, generateMoves returns an empty list for both sides; initialize and
     * ResetBoard clear it.
     */
    public static boolean gameOver = false;
    //isBlackOnTop决定显示方向，内部存储不会变，只改变显示
    private boolean isBlackOnTop = true;

    // create two array to represents two side
    private Piece[] whitePieces;
    /**
     * Each array keeps its six Piece objects for the whole game; a capture only flags a piece, so
     * every loop over these arrays has to skip captured ones.
     */
    private Piece[] blackPieces;
    //棋子移动动画
    private ObjectAnimator animator;
    //电脑走子前的延时
    private CountDownTimer aiTimer;
    //当前移动棋子的值
    private int movingPieceValue;
    //棋盘每格的值：0为空，1为白方，2为黑方
    private int[][] cellValue = new int[4][4];

    public BoardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // pieceSize is about 43% of a cell, e.g. 270 / 2.3 → 117 px, which leaves a gap between
        // pieces on neighbouring points.
        pieceSize = (int) (cellSize / 2.3);
        selectedPiece = null;
        recentPiece = null;
        selectedPosition = null;
        downTouch = false;
        initialize();
    }

    //初始化所有变量
    public void initialize(){
        // Allocates new Piece arrays and resets the static game fields; ResetBoard instead reuses
        // the existing Piece objects and also clears the selection.
        whitePieces = new Piece[6];
        blackPieces = new Piece[6];
        whiteNumber = 6;
        blackNumber = 6;
        winner = 0;
        gameOver = false;
        recentPiece = null;
        blackjoined = 0;
        OLfromC = -1;
        OLfromR = -1;
        OLtoC = -1;
        OLtoR = -1;
        // assignPieces fills the piece arrays and cellValue together, but it writes only the
        // twelve starting points, so the four centre points keep whatever cellValue already held.
        assignPieces();
        playGame();
    }

    //初始化显示
    public void iniupdate() {
        invalidate();
    }

    //联网模式下使用，按上一步的走法更新棋盘
    public void updateBoard(){
        // Replays the move held in the static OL fields. The piece jumps straight to the target
        // without animation, cellValue follows at once, and captures run 1000 ms later. Without a
        // piece at the start nothing happens; with the target occupied only a redraw happens. turn
        // is not changed here.
        Position OLfrom = new Position();
        Position OLto = new Position();
        OLfrom.row = OLfromR;
        OLfrom.column = OLfromC;
        OLto.row = OLtoR;
        OLto.column = OLtoC;
        Position OLselected = getViewPosition(OLfrom);
        Position OLtop = getViewPosition(OLto);
        final Piece foundPiece = getPieceAtViewPosition(OLselected);
        final Piece toPiece = getPieceAtViewPosition(OLtop);
        if (foundPiece != null) {
            if (toPiece == null) {
                movingPieceValue = foundPiece.pieceValue();
                foundPiece.setPosition(OLto);
                recentPiece = foundPiece;
                cellValue[OLfrom.row][OLfrom.column] = 0;
                cellValue[OLto.row][OLto.column] = movingPieceValue;
                //延时判断吃子
                new CountDownTimer(1000, 10) {
                    public void onFinish() {
                        capturePiece(foundPiece.pieceValue(), OLto.row, OLto.column, 1);
                        // Row and column are passed swapped on purpose. With direction 2,
                        // capturePiece uses its row argument as a column index and loops i over
                        // rows. So this call checks the horizontal line through the landing point,
                        // and the call above checks the vertical one.
                        capturePiece(foundPiece.pieceValue(), OLto.column, OLto.row, 2);
                    }

                    public void onTick(long millisUntilFinished) {

                    }
                }.start();
            }
            invalidate();
        }
    }

    //双人对战模式
    public void TwoPlayer() {
        twoPlayerMode = true;
    }

    //人机对战模式
    public void AImode() {
        aiMode = true;
    }

    //游戏开始，白方先手
    public void playGame() {
        turn = 1;
    }

    //电脑按固定顺序找出第一个可走的黑子，返回{起行, 起列, 终行, 终列}
    private int[] randomMove(){
        // Scans rows top to bottom and columns left to right; the first black piece with an empty
        // neighbour gives the move, trying down, up, right, then left. If no black piece can move,
        // the array stays {0, 0, 0, 0}.
        int[] randomPosition = new int[4];
        for(int i = 0; i<4; i++){
            for(int j = 0; j<4; j++){
                if(cellValue[i][j] == 2){
                    //上下左右判断顺序
                    if(inBoard(i+1,j) && cellValue[i+1][j] == 0){
                        randomPosition[0] = i;
                        randomPosition[1] = j;
                        randomPosition[2] = i+1;
                        randomPosition[3] = j;
                        return randomPosition;
                    }else if(inBoard(i-1,j) && cellValue[i-1][j] == 0){
                        randomPosition[0] = i;
                        randomPosition[1] = j;
                        randomPosition[2] = i-1;
                        randomPosition[3] = j;
                        return randomPosition;
                    }else if(inBoard(i,j+1) && cellValue[i][j+1] == 0){
                        randomPosition[0] = i;
                        randomPosition[1] = j;
                        randomPosition[2] = i;
                        randomPosition[3] = j+1;
                        return randomPosition;
                    }else if(inBoard(i, j-1) && cellValue[i][j-1] == 0){
                        randomPosition[0] = i;
                        randomPosition[1] = j;
                        randomPosition[2] = i;
                        randomPosition[3] = j-1;
                        return randomPosition;
                    }
                }
            }
        }
        return randomPosition;
    }

    //范围内筛选方法
    private boolean inBoard(int i, int j) {
        // Bounds test for the 4×4 grid; every neighbour lookup calls it before indexing cellValue,
        // which would otherwise throw ArrayIndexOutOfBoundsException at the edges.
        return i>=0 && i<=3 && j>=0 && j<=3;
    }

    public int getPieceSize(){
        return pieceSize;
    }

    //1为白方，2为黑方，（行数，列数）表示位置，0-3表示
    //白方：（3，0）（3，1）（3，2）（3，3）（2，0）（2，3）
    //黑方：（0，0）（0，1）（0，2）（0，3）（1，0）（1，3）
    private void iniCellValue() {
        // Writes all sixteen points, centre included, so it fully restores the start layout; it
        // must agree with the coordinates assignPieces gives the Piece objects, or the two copies
        // of the board disagree.
        cellValue[3][0] = 1;
        cellValue[3][1] = 1;
        cellValue[3][2] = 1;
        cellValue[3][3] = 1;
        cellValue[2][0] = 1;
        cellValue[2][3] = 1;
        cellValue[1][1] = 0;
        cellValue[1][2] = 0;
        cellValue[2][1] = 0;
        cellValue[2][2] = 0;
        cellValue[0][0] = 2;
        cellValue[0][1] = 2;
        cellValue[0][2] = 2;
        cellValue[0][3] = 2;
        cellValue[1][0] = 2;
        cellValue[1][3] = 2;
    }

    /**
     * Places the twelve starting pieces in internal (row, column) coordinates and marks each point
     * in cellValue right after creating its piece, passing this view to every Piece.
     */
    public void assignPieces() {
        //白方
        String color = "White";
        whitePieces[0] = new Piece(color, 3, 0, this);
        cellValue[3][0] = 1;
        whitePieces[1] = new Piece(color, 3, 1, this);
       cellValue[3][1] = 1;
        whitePieces[2] = new Piece(color, 3, 2, this);
        cellValue[3][2] = 1;
        whitePieces[3] = new Piece(color, 3, 3, this);
        cellValue[3][3] = 1;
        whitePieces[4] = new Piece(color, 2, 0, this);
        cellValue[2][0] = 1;
        whitePieces[5] = new Piece(color, 2, 3, this);
        cellValue[2][3] = 1;

        //黑方
        color = "Black";
        blackPieces[0] = new Piece(color, 0, 0, this);
        cellValue[0][0] = 2;
        blackPieces[1] = new Piece(color, 0, 1, this);
        cellValue[0][1] = 2;
        blackPieces[2] = new Piece(color, 0, 2, this);
        cellValue[0][2] = 2;
        blackPieces[3] = new Piece(color, 0, 3, this);
        cellValue[0][3] = 2;
        blackPieces[4] = new Piece(color, 1, 0, this);
        cellValue[1][0] = 2;
        blackPieces[5] = new Piece(color, 1, 3, this);
        cellValue[1][3] = 2;
    }

    /**
     * Order matters: the winner is settled before drawing so the banner matches this frame, and
     * the grid is drawn before the pieces so it lies underneath.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        checkWinner(canvas);
        drawGrid(canvas);
        drawAllPiece(canvas);
    }

    //判断胜负并显示结果
    private void checkWinner(Canvas canvas) {
        // A side loses with fewer than two pieces or no legal step. White is tested first, so if
        // both sides lose in the same frame, black is declared the winner. Once gameOver is set
        // the result stays fixed until a reset, and the banner is drawn only offline.
        Paint winnerPaint = new Paint();
        winnerPaint.setColor(Color.BLACK);
        winnerPaint.setTextSize(70);
        winnerPaint.setTextAlign(Paint.Align.CENTER);
        List<int[]> nextMoves1 = generateMoves(1);
        List<int[]> nextMoves2 = generateMoves(2);
        final String winner1, winner2;
        if (MainActivity.engMode) {
            winner1 = "White Side Wins!";
            winner2 = "Black Side Wins!";
        } else {
            winner1 = "白方胜!";
            winner2 = "黑方胜!";
        }
        // The banner is centred horizontally and placed 0.1 × offsety above the bottom, e.g. 32 px
        // up when offsety is 320.
        float winx = (canvas.getWidth() / 2);
        if (!gameOver) {
            if (whiteNumber < 2 || nextMoves1.isEmpty()) {
                winner = 2;
                gameOver = true;
            } else if (blackNumber < 2 || nextMoves2.isEmpty()) {
                winner = 1;
                gameOver = true;
            }
        }
        if (!MainActivity.onlinemode) {
            if (winner == 2) {
                canvas.drawText(winner2, winx, canvas.getHeight() - offsety * 0.1f, winnerPaint);
            } else if (winner == 1) {
                canvas.drawText(winner1, winx, canvas.getHeight() - offsety * 0.1f, winnerPaint);
            }
        }
    }

    //绘制回合提示和所有棋子
    private void drawAllPiece(Canvas canvas) {
        // Draws turn labels 0.7 × offsety above the bottom, and against the computer the same
        // distance from the top, then every uncaptured piece, then one highlighted piece on top.
        // Against the computer both labels stay fixed rather than following turn.
        Paint noticePaint = new Paint();
        noticePaint.setColor(Color.DKGRAY);
        noticePaint.setTextSize(50);
        noticePaint.setTextAlign(Paint.Align.CENTER);
        final String turn1, turn2, turn3, turn4;
        if (MainActivity.engMode) {
            turn1 = "White Turn";
            turn2 = "Black Turn";
            turn3 = "Your Turn:White";
            turn4 = "AI Turn:Black";
        } else {
            turn1 = "白方下棋";
            turn2 = "黑方下棋";
            turn3 = "玩家:白方";
            turn4 = "电脑:黑方";
        }
        if (twoPlayerMode) {
            if (turn == 1) {
                canvas.drawText(turn1, canvas.getWidth() / 2, canvas.getHeight() - offsety * 0.7f, noticePaint);
            } else if (turn == 2) {
                canvas.drawText(turn2, canvas.getWidth() / 2, canvas.getHeight() - offsety * 0.7f, noticePaint);
            }
        } else if (aiMode) {
            canvas.drawText(turn3, canvas.getWidth() / 2, canvas.getHeight() - offsety * 0.7f, noticePaint);
            canvas.drawText(turn4, canvas.getWidth() / 2, offsety * 0.7f, noticePaint);
        }
        //绘制棋子
        for (int i = 0; i < 6; i++) {
            // draw normal pieces
            Piece piece = whitePieces[i];
            // Captured pieces stay in the arrays with their flag set and are skipped here.
            if (!piece.isCaptured()) {
                drawPiece(canvas, piece, PieceDrawMode.PIECE_DRAW_MODE_NORMAL);
            }

            piece = blackPieces[i];
            if (!piece.isCaptured()) {
                drawPiece(canvas, piece, PieceDrawMode.PIECE_DRAW_MODE_NORMAL);
            }
        }

        // draw selected piece
        if (selectedPiece != null && !selectedPiece.isAnimated()) {
            // The highlighted piece is drawn a second time so its ring and bitmap cover the normal
            // image. While the selected piece animates, the else branch is tried, but
            // handleTouchAtLocation cleared recentPiece when the move started, so no ring shows
            // until the move ends.
            drawPiece(canvas, selectedPiece, PieceDrawMode.PIECE_DRAW_MODE_SELECTED);
        } else if (recentPiece != null) {
            drawPiece(canvas, recentPiece, PieceDrawMode.PIECE_DRAW_MODE_RECENT);
        }
    }

    //将内部存储位置转化为可视化盘面位置，以实现对可视化界面的操作
    //而移动代码仅需按照真实位置进行
    private Position getViewPosition(Position pos) {
        // Mirrors both axes when black is not on top: (r, c) becomes (3 − r, 3 − c), e.g. (0, 1) →
        // (3, 2). The mapping is its own inverse, so the same call turns tapped points into board
        // positions; with isBlackOnTop true it only copies the position.
        return this.isBlackOnTop ? new Position(pos.row, pos.column) : new Position(Math.abs(pos.row-3), Math.abs(pos.column-3));
    }

    //绘制棋子（位置）
    private void drawPiece( Canvas canvas , Piece piece, PieceDrawMode drawMode) {
        // Centres the bitmap's square on the intersection: left = offSetx − radius + column ×
        // cellSize. With offSetx 135, cellSize 270, pieceSize 117 and column 2 this gives 135 − 58
        // + 540 = 617, a square from 617 to 734 around x = 675.
        Bitmap mBitmap = piece.getBitmap();
        Position viewPosition = getViewPosition(piece.getPosition());
        int imageRadius = pieceSize / 2;
        float left = (offSetx - imageRadius + viewPosition.column * cellSize);
        float top = (offsety - imageRadius + viewPosition.row * cellSize);
        Paint noticePaint = new Paint();
        noticePaint.setColor(Color.CYAN);
        Paint recentPaint = new Paint();
        recentPaint.setColor(Color.CYAN);
        // During a move the animated point replaces the grid position, because the Piece position
        // changes only when the animation ends; no ring is drawn in that case.
        if (piece.isAnimated()) {
            PointF point = piece.getPpointF();
            drawPieceAtPoint(canvas, piece, point);
        } else {
            if (drawMode == PieceDrawMode.PIECE_DRAW_MODE_SELECTED) {
                // The ring's radius is 2 px larger than the bitmap's, so once the bitmap is drawn
                // over it only a thin cyan border shows.
                canvas.drawCircle(imageRadius + left, imageRadius + top, imageRadius + 2, noticePaint);
            } else if (drawMode == PieceDrawMode.PIECE_DRAW_MODE_RECENT) {
                canvas.drawCircle(imageRadius + left, imageRadius + top, imageRadius + 2, recentPaint);
            }
            canvas.drawBitmap(mBitmap, null, new RectF(left, top,
                    pieceSize + left, pieceSize + top), null);
        }
    }

    /**
     * The point is already a top-left corner, as convertPositionToPoint produces it, so no radius
     * offset is applied here.
     */
    private void drawPieceAtPoint(Canvas canvas, Piece piece, PointF point) {
        Bitmap bitmap = piece.getBitmap();
        float left = point.x;
        float top = point.y;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, pieceSize + left, pieceSize + top),null);
    }
    //将棋盘位置转换为绘制坐标
    private PointF convertPositionToPoint(Position position) {
        // Uses the same formula as drawPiece, so an animation starts and ends exactly where the
        // still piece is drawn.
        int imageRadius = pieceSize / 2;
        Position viewPos = getViewPosition(position);
        float left = (offSetx- imageRadius + viewPos.column * cellSize);
        float top = (offsety - imageRadius + viewPos.row * cellSize);
        return new PointF(left, top);
    }

    //绘制棋盘
    private void drawGrid(Canvas canvas){
        // Draws four horizontal and four vertical lines; a horizontal line ends at screen width
        // minus offSetx, which equals offSetx + 3 × cellSize, e.g. 945 on a 1080 px wide display.
        Paint LinePaint = new Paint();
        LinePaint.setColor(Color.BLACK);
        LinePaint.setStrokeWidth(5);
        for (int i = 0; i < 4; i++) {
            //绘制横线
            canvas.drawLine(offSetx , offsety + i * cellSize, ScreenWidth() - offSetx,
                    offsety + i * cellSize, LinePaint);
            //绘制竖线
            canvas.drawLine(offSetx + i * cellSize, offsety , offSetx + i * cellSize,
                    offsety + 3 * cellSize, LinePaint);
        }
    }

    //接受触摸事件，按下后抬起时处理点击
    //吃子交给capturePiece完成
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //调用父类触摸事件，便于监测动作
        super.onTouchEvent(event);
        // Returning true for ACTION_DOWN is what makes Android deliver the matching ACTION_UP.
        // Other actions are ignored, so a drag still counts as a tap where the finger lifts. In
        // online mode taps are consumed without any effect.
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTouch = true;
                handled = true;
                break;

            case MotionEvent.ACTION_UP:
                if (downTouch) {
                    downTouch = false;
                    if (!MainActivity.onlinemode) {
                        handleTouchAtLocation(event.getX(), event.getY());
                    }
                    handled = true;
                }
                break;
        }
        return handled;
    }

    //处理点击：选子或将选中的子移动到相邻空位
    public void handleTouchAtLocation(float eventX, float eventY) {
        // get center of tile
        Position hitPosition = new Position();
        // Rounding snaps a tap to the nearest intersection: with offSetx 135 and cellSize 270, x =
        // 400 gives (400 − 135) / 270 ≈ 0.98, so column 1.
        hitPosition.row = Math.round((eventY - offsety) / cellSize);
        hitPosition.column = Math.round((eventX - offSetx) / cellSize);
        // A tap beside the grid rounds to a point off the board: ignore it.
        if (!hitPosition.valid()) { return; }

        // getViewPosition turns the tapped point into the board coordinates that Piece positions
        // and cellValue use.
        Position viewPosition = getViewPosition(hitPosition);
        if (selectedPosition == null) {
            Piece foundPiece = getPieceAtViewPosition(viewPosition);
            if (foundPiece == null) {
                return;
            }
            // Only the side to move can select a piece, and never black's against the computer.
            if (foundPiece != null && (foundPiece.pieceValue() != turn || aiMode && turn == 2)) {
                return;
            }
            // movingPieceValue records the mover's colour for the cellValue write and the turn
            // switch below.
            selectedPosition = viewPosition;
            selectedPiece = foundPiece;
            movingPieceValue = selectedPiece.pieceValue();
        } else {
            // A second tap on the selected point changes nothing and only redraws.
            if (!Position.equals(selectedPosition, viewPosition)) {
                Piece capture = getPieceAtViewPosition(viewPosition);
                if (capture != null) {
                    // A tap on an opponent piece keeps the current selection; a tap on another own
                    // piece moves the selection there.
                    if(capture.pieceValue() != turn ){
                        return;
                    }
                    movingPieceValue = capture.pieceValue();
                    selectedPosition = viewPosition;
                    selectedPiece = capture;
                    invalidate();
                } else if (capture == null) {
                    // Any tap on an empty point ends the selection, even when it is not adjacent
                    // and no move follows.
                    Position fromPos = selectedPosition;
                    selectedPosition = null;
                    recentPiece = null;
                    // The next player may select a piece before the animation and the capture
                    // timer end, so both work on the piece moved here.
                    final Piece movedPiece = selectedPiece;
                    // handle move animation here
                    Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            movedPiece.setPosition(viewPosition);
                            movedPiece.setIsAnimated(false);
                            recentPiece = movedPiece;
                            if (selectedPiece == movedPiece) { selectedPiece = null; }
                            invalidate();
                        }
                    };
                    // Only one-step moves along a line are allowed: one difference is 1 and the
                    // other 0, so (2,1) → (1,1) passes and (2,1) → (1,2) does not.
                    if ((Math.abs(fromPos.row - viewPosition.row) == 1
                            && Math.abs(fromPos.column - viewPosition.column) == 0) ||
                            (Math.abs(fromPos.column - viewPosition.column) == 1
                                    && Math.abs(fromPos.row - viewPosition.row) == 0)) {
                        // The Piece position updates only in the listener, while cellValue below
                        // changes at once, so the search and win check see the move before the
                        // drawing does.
                        movePieceToPositionWithAnimation(selectedPiece, fromPos, viewPosition, listener);
                        //记录本次走子的起点和终点，联网模式使用
                        OLfromR = fromPos.row; OLfromC = fromPos.column;
                        OLtoR = viewPosition.row; OLtoC = viewPosition.column;
                        cellValue[fromPos.row][fromPos.column] = 0;
                        cellValue[viewPosition.row][viewPosition.column] = movingPieceValue;
                        // 500 ms is longer than AnimationDuration (300 ms). capturePiece finds
                        // pieces by their Piece position, which the listener sets only when the
                        // animation finishes.
                        new CountDownTimer(500, 10) {

                            public void onFinish() {
                                capturePiece(movedPiece.pieceValue(), viewPosition.row, viewPosition.column, 1);
                                capturePiece(movedPiece.pieceValue(), viewPosition.column, viewPosition.row, 2);
                            }

                            public void onTick(long millisUntilFinished) {
                            }
                        }.start();
                        // turn flips only when the moved piece's colour matches it, which the
                        // selection rule already ensures. The online branches take effect only
                        // when something other than onTouchEvent calls this method, since
                        // onTouchEvent does not forward taps in online mode.
                        if (turn == 1 && movingPieceValue == 1) {
                            turn = 2;
                            if(MainActivity.onlinemode){
                                OnlineActivity.nextMove = true;
                            }
                            if (aiMode){
                                //延时后电脑走子
                                aiTimer = new CountDownTimer(1000, 10) {
                                    public void onFinish() {
                                        aiMove();
                                        turn = 1;
                                        invalidate();
                                    }

                                    public void onTick(long millisUntilFinished) {
                                    }
                                }.start();
                                // turn reads black until the computer has moved. The return skips
                                // the invalidate at the end; the animation listener redraws when
                                // the move finishes.
                                return;
                            }
                        } else if (turn == 2 && movingPieceValue == 2) {
                            // blackjoined counts only black moves made by tapping; computer and
                            // online moves leave it unchanged.
                            blackjoined = blackjoined + 1;
                            turn = 1;
                            if(MainActivity.onlinemode){
                                OnlineActivity.nextMove = true;
                            }
                        }
                    }

                }
            }
        }
        // Reached by every path that does not return early, including a plain selection or
        // reselection.
        invalidate();
    }

    //使用属性动画移动棋子
    private void movePieceToPositionWithAnimation( Piece piece, Position fromPos,
                                                   Position toPos, Animator.AnimatorListener listener) {
        // The flag makes drawPiece follow the animated point. ObjectAnimator finds the "pointF"
        // property by name and passes each PositionEvaluator result to the Piece's setPointF for
        // 300 ms. Only the latest animator is kept in the field, and that is the one ResetBoard
        // cancels.
        piece.setIsAnimated(true);
        PointF fromPoint = convertPositionToPoint(fromPos);
        PointF toPoint = convertPositionToPoint(toPos);
        animator = ObjectAnimator.ofObject(piece, "pointF", new PositionEvaluator(), fromPoint, toPoint);
        animator.setDuration(AnimationDuration);
        animator.addListener(listener);
        animator.start();
    }

    //动画中按进度插值计算棋子坐标
    public class PositionEvaluator implements TypeEvaluator {

        /**
         * Linear interpolation of both coordinates: fraction 0.5 from (77, 262) to (347, 262)
         * gives (212, 262). ObjectAnimator applies its default ease-in-out interpolator before
         * passing the fraction.
         */
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {

            PointF fromPoint = (PointF) startValue;
            PointF toPoint = (PointF) endValue;

            float finalX = fromPoint.x + fraction * (toPoint.x - fromPoint.x);
            float finalY = fromPoint.y + fraction * (toPoint.y - fromPoint.y);

            return new PointF(finalX, finalY);
        }
    }

    //获取指定位置上未被吃掉的棋子，没有则返回null
    private Piece getPieceAtViewPosition(Position position) {
        // White is searched before black, and the first uncaptured piece whose position equals the
        // argument is returned. Skipping captured pieces matters because they keep their last
        // position.
        for (Piece piece : whitePieces) {
            if(!piece.isCaptured() && Position.equals(piece.getPosition(), position)) {
                return piece;
            }
        }
        for (Piece piece : blackPieces) {
           if(!piece.isCaptured() && Position.equals(piece.getPosition(), position)) {
               return piece;
           }
        }
        return null;
    }

    //吃子实现代码
    private void capturePiece(int pieceValue, int row, int column, int direction) {
        // Checks one line of four points through the landing point for the mover pieceValue,
        // without looking at the piece on the landing point itself. A capture needs three pieces
        // and one gap in a fixed order: two of the mover's, side by side and including the landing
        // point, then an opponent, then the empty end of the line, like 2210 read from either end.
        // The opponent is flagged captured, its cellValue cleared and its side's count lowered.
        // The loop acts only when i equals column, so its body runs once.
        Position p1Position = new Position(), p2Position = new Position(), p3Position = new Position();
        // Landing on the first point: p1, p2 and p3 are the next three points along the line.
        // Black landing at (0,2) with black at (1,2), white at (2,2) and (3,2) empty captures the
        // white piece at (2,2).
        if (row == 0) {
            for (int i = 0; i <= 3; i++) {
                if (column == i) {
                    if (direction == 1) {
                        p1Position.row = row + 1;p1Position.column = i;p2Position.row = row + 2;
                        p2Position.column = i;p3Position.row = row + 3;p3Position.column = i;
                    }
                    if (direction == 2) {
                        p1Position.column = row + 1;p1Position.row = i;p2Position.column = row + 2;
                        p2Position.row = i;p3Position.column = row + 3;p3Position.row = i;
                    }
                    Piece p1 = getPieceAtViewPosition(p1Position);
                    Piece p2 = getPieceAtViewPosition(p2Position);
                    Piece p3 = getPieceAtViewPosition(p3Position);
                    if (p1 != null && p2 != null && p3 == null && p1.pieceValue() == pieceValue && p2.pieceValue() != pieceValue) {
                        p2.setCapture(true);cellValue[p2Position.row][p2Position.column] = 0;
                        if (p2.pieceValue() == 1) { whiteNumber --; } else if (p2.pieceValue() == 2) { blackNumber --;}
                    }
                }
            }
        }else if(row==1){
            // Second point: p1 is the end behind, p2 and p3 lie ahead. There are three cases. The
            // mover owns p1: the opponent at p2 falls if p3 is empty. The mover owns p2 and p1 is
            // empty: the opponent at p3 falls. The mover owns p2 and p3 is empty: the opponent at
            // p1 falls.
            for(int i=0; i<=3; i++){
                if(column==i){
                    if (direction == 1){
                        p1Position.row = row -1; p1Position.column = i;
                        p2Position.row = row +1; p2Position.column = i;
                        p3Position.row = row +2; p3Position.column = i;
                    }
                    if (direction == 2){
                        p1Position.column = row -1; p1Position.row = i;
                        p2Position.column = row +1; p2Position.row = i;
                        p3Position.column = row +2; p3Position.row = i;
                    }
                    Piece p1 = getPieceAtViewPosition(p1Position);
                    Piece p2 = getPieceAtViewPosition(p2Position);
                    Piece p3 = getPieceAtViewPosition(p3Position);
                    if(p1!=null && p2!=null && p3==null){
                        if(p1.pieceValue()==pieceValue && p2.pieceValue()!=pieceValue){
                            p2.setCapture(true);
                            cellValue[p2Position.row][p2Position.column] = 0;
                            if(p2.pieceValue()==1){ whiteNumber--; }else if(p2.pieceValue()==2){ blackNumber--;}
                        }
                    }
                    if(p1==null && p2!=null && p3!=null){
                        if(p2.pieceValue()==pieceValue && p3.pieceValue()!=pieceValue){
                            p3.setCapture(true);
                            cellValue[p3Position.row][p3Position.column] = 0;
                            if(p3.pieceValue()==1){ whiteNumber --;} else if(p3.pieceValue()==2){ blackNumber --;}
                        }
                    }
                    if(p3==null && p1!=null && p2!=null){
                        if(p2.pieceValue()==pieceValue && p1.pieceValue()!=pieceValue){
                            p1.setCapture(true);
                            cellValue[p1Position.row][p1Position.column] = 0;
                            if(p1.pieceValue()==1){ whiteNumber --;
                            }else if(p1.pieceValue()==2){ blackNumber --;
                            }
                        }
                    }
                }
            }

        }else if(row==2){
            // Mirror of the second-point case: p1 is the far end past the landing point, and p2,
            // p3 lie back toward the start, so the same three cases apply read the other way.
            for(int i=0; i<=3; i++){
                if(column==i){
                    if (direction == 1){
                        p1Position.row = row +1; p1Position.column = i;
                        p2Position.row = row -1; p2Position.column = i;
                        p3Position.row = row -2; p3Position.column = i;
                    }
                    if (direction == 2){
                        p1Position.column = row +1; p1Position.row = i;
                        p2Position.column = row -1; p2Position.row = i;
                        p3Position.column = row -2; p3Position.row = i;
                    }
                    Piece p1 = getPieceAtViewPosition(p1Position);
                    Piece p2 = getPieceAtViewPosition(p2Position);
                    Piece p3 = getPieceAtViewPosition(p3Position);
                    if(p1!=null && p2!=null && p3==null){
                        if(p1.pieceValue()==pieceValue && p2.pieceValue()!=pieceValue){
                            p2.setCapture(true);
                            cellValue[p2Position.row][p2Position.column] = 0;
                            if(p2.pieceValue()==1){ whiteNumber--;
                            }else if(p2.pieceValue()==2){ blackNumber--;
                            }
                        }
                    }
                    if(p1==null && p3!=null && p2!=null){
                        if(p2.pieceValue()==pieceValue && p3.pieceValue()!=pieceValue){
                            p3.setCapture(true);
                            cellValue[p3Position.row][p3Position.column] = 0;
                            if(p3.pieceValue()==1){ whiteNumber --;
                            }else if(p3.pieceValue()==2){ blackNumber --;
                            }
                        }
                    }
                    if(p3==null && p1!=null && p2!=null){
                        if(p2.pieceValue()==pieceValue && p1.pieceValue()!=pieceValue){
                            p1.setCapture(true);
                            cellValue[p1Position.row][p1Position.column] = 0;
                            if(p1.pieceValue()==1){ whiteNumber --;
                            }else if(p1.pieceValue()==2){ blackNumber --;
                            }
                        }
                    }
                }
            }
        }else if(row == 3){
            // Mirror of the first-point case: reading rows or columns 0 to 3 the line must be
            // empty, opponent, mover, mover (landing), so only p2 can be captured.
            for(int i = 0 ; i <= 3; i++){
                if(column == i){
                    if (direction == 1){
                        p1Position.row = row -1; p1Position.column = i;
                        p2Position.row = row - 2;p2Position.column = i;
                        p3Position.row = row -3; p3Position.column = i;
                    }
                    if (direction == 2){
                        p1Position.column = row -1; p1Position.row = i;
                        p2Position.column = row - 2;p2Position.row = i;
                        p3Position.column = row -3; p3Position.row = i;
                    }
                    Piece p1 = getPieceAtViewPosition(p1Position);
                    Piece p2 = getPieceAtViewPosition(p2Position);
                    Piece p3 = getPieceAtViewPosition(p3Position);
                    if(p1!=null && p2!=null && p3==null){
                        if(p1.pieceValue()==pieceValue && p2.pieceValue()!=pieceValue){
                            p2.setCapture(true);
                            cellValue[p2Position.row][p2Position.column] = 0;
                            if(p2.pieceValue()==1){ whiteNumber--;
                            }else if(p2.pieceValue()==2){ blackNumber--;
                            }
                        }
                    }
                }
            }
        }
        // The redraw removes the flagged piece, and the win check in onDraw then sees the lowered
        // counts.
        invalidate();
    }

    //游戏再开始
    public void ResetBoard() {
        // A move still animating ends now, and a computer move still waiting is dropped.
        if (animator != null) { animator.cancel(); }
        if (aiTimer != null) { aiTimer.cancel(); }
        // Cancelling first matters: ObjectAnimator.cancel also calls onAnimationEnd, whose
        // listener moves the piece to its target, so the positions have to be reset after it.
        for (int i = 0; i < 6; i++) {
            Piece piece = whitePieces[i];
            piece.setCapture(false);
            piece.setPosition(piece.getInitialPosition());
            piece = blackPieces[i];
            piece.setCapture(false);
            piece.setPosition(piece.getInitialPosition());
        }
        blackjoined = 0;
        OLfromC = -1;
        OLfromR = -1;
        OLtoC = -1;
        OLtoR = -1;
        selectedPiece = null;
        selectedPosition = null;
        recentPiece = null;
        whiteNumber = 6;
        blackNumber = 6;
        winner = 0;
        gameOver = false;
        // Restores all sixteen points to match the starting positions just given back to the
        // pieces.
        iniCellValue();
        playGame();
        invalidate();
    }

    //AI mode
    //电脑下棋，用minimax选出黑方走法
    private void aiMove() {
        // Applies the black move chosen by a one-level search: the piece jumps without animation,
        // cellValue is updated and black's captures run 500 ms later. If the search found no move
        // its coordinates are −1, no uncaptured piece sits there, and the method only redraws; it
        // also does nothing while a piece is selected.
        Position aifrom = new Position(), aito = new Position();
        int[] move = minimax(1, 2, Integer.MIN_VALUE, Integer.MAX_VALUE);
        aifrom.row = move[1];
        aifrom.column = move[2];
        aito.row = move[3];
        aito.column = move[4];
        Position aiselected = getViewPosition(aifrom);
        Position aitop = getViewPosition(aito);
        if (selectedPosition == null) {
            Piece foundPiece = getPieceAtViewPosition(aiselected);
            Piece toPiece = getPieceAtViewPosition(aitop);
            if (foundPiece == null) { return; }
            if (toPiece == null) {
                movingPieceValue = foundPiece.pieceValue();
                // Only a black piece may be moved here, whatever the search returned.
                if(movingPieceValue != 2){ return; }
                foundPiece.setPosition(aito);
                recentPiece = foundPiece;
                cellValue[aifrom.row][aifrom.column] = 0;
                cellValue[aito.row][aito.column] = 2;
                new CountDownTimer(500, 10) {
                    public void onFinish() {
                        capturePiece(2, aito.row, aito.column, 1);
                        capturePiece(2, aito.column, aito.row, 2);
                    }
                    public void onTick(long millisUntilFinished) { }
                }.start();
                invalidate();
            }
        }
        invalidate();
    }

    //对棋盘所有行和列评分
    private int eval() {
        // Sums the scores of all eight lines, four columns and four rows; a positive total favours
        // black.
        int score = 0;
        for (int i = 0; i < 4; i++) {
            score += CheckScore(0, i, 1, 0);  // 竖向统计
            score += CheckScore(i, 0, 0, 1);  // 横向统计
        }
        return score;
    }

    //沿(vx, vy)方向每取连续四格评分一次
    private int CheckScore(int xd, int yd, int vx, int vy) {
        // Builds the digits of one line, starting at (xd, yd) and stepping by (vx, vy). On a
        // four-point line the string reaches four characters exactly once, at the last point, so
        // each call scores one pattern. A column holding black, black, white, empty gives "2210"
        // and +5.
        int cscore = 0, i = xd, j = yd;
        String st = String.valueOf(cellValue[i][j]);
        while (true) {
            i += vx;
            j += vy;
            if (!inBoard(i, j)) {
                break;
            }
            st += String.valueOf(cellValue[i][j]);
            if (st.length() == 4) {
                cscore += evalFun(st);
                st = st.substring(1, 4);
            }
        }
        return cscore;
    }

    //按四格棋形评分，正分对黑方有利，负分对白方有利
    private int evalFun(String st) {
        // Strings read top to bottom or left to right, so each shape is listed with its mirror.
        // The ±5 strings match the capture shapes in capturePiece. Anything not listed, including
        // an empty line, scores 0.
        int score;
        switch (st) {
            case "2210":
                score = 5; break;
            case "0221":
                score = 5;  break;
            case "0122":
                score = 5;  break;
            case "1220":
                score = 5;  break;
            // Each pattern that favours black has a counterpart with 1 and 2 swapped and the
            // negated score, e.g. 2021 = +4 and 1012 = −4, so the scale is symmetric for the two
            // sides.
            case "2021":
                score = 4;  break;
            case "1202":
                score = 4;  break;
            case "0021":
                score = 3;  break;
            case "1200":
                score = 3;  break;
            case "2201":
                score = 2;  break;
            case "1022":
                score = 2;  break;
            case "2010":
                score = 1;  break;
            case "0102":
                score = 1;  break;
            case "1020":
                score = -1;  break;
            case "0201":
                score = -1;  break;
            case "1102":
                score = -2;  break;
            case "2011":
                score = -2;  break;
            case "2100":
                score = -3;  break;
            case "0012":
                score = -3;  break;
            case "2101":
                score = -4;  break;
            case "1012":
                score = -4;  break;
            case "2110":
            case "1120":
            case "0112":
            case "0211":
                score = -5;  break;
            default:
                score = 0;
        }
        return score;
    }

    //极小极大搜索，返回{分数, 起行, 起列, 终行, 终列}
    private int[] minimax(int depth, int player, int alpha, int beta) {
        // Returns {score, fromRow, fromColumn, toRow, toColumn}. At the depth aiMove uses, each
        // candidate is a black move tried in place on cellValue and undone afterwards, so the
        // board is unchanged on return. At depth 0, or with no moves, the static eval comes back
        // with −1 coordinates. Strict comparisons keep the first of equally scored moves, in
        // generateMoves order.
        List<int[]> nextMoves = generateMoves(2);
        int bestScore, fromRow = -1, fromColumn = -1, toRow = -1, toColumn = -1;
        int[] result;
        if (nextMoves.isEmpty() || depth == 0) {
            bestScore = eval();
            result = new int[]{bestScore, fromRow, fromColumn, toRow, toColumn};
        } else {
            for (int[] move : nextMoves) {
                // 试走
                cellValue[move[0]][move[1]] = 0;
                cellValue[move[2]][move[3]] = player;
                if (player == 2) {
                    int score = minimax(depth - 1, 1, alpha, beta)[0];
                    // Black maximises: alpha rises to the best score so far and the move that
                    // reached it is kept. Since eval stays far above Integer.MIN_VALUE, the first
                    // candidate is always taken.
                    if (score > alpha) {
                        alpha = score;
                        fromRow = move[0];
                        fromColumn = move[1];
                        toRow = move[2];
                        toColumn = move[3];
                    }
                } else {
                    int score = minimax(depth - 1, 2, alpha, beta)[0];
                    if (score < beta) {
                        beta = score;
                        fromRow = move[0];
                        fromColumn = move[1];
                        toRow = move[2];
                        toColumn = move[3];
                    }
                }
                // 撤销试走
                cellValue[move[0]][move[1]] = player;
                cellValue[move[2]][move[3]] = 0;
            }
            result = new int[]{player == 2 ? alpha : beta, fromRow, fromColumn, toRow, toColumn};
        }
        return result;
    }
    //产生可移动棋子位置
    private List<int[]> generateMoves(int playerv) {
        // Lists each step of one side into an adjacent empty point as {fromRow, fromColumn, toRow,
        // toColumn}: pieces in row-major order, each trying down, up, right, left. Once gameOver
        // is set the list is empty, so checkWinner stops changing the result and the search
        // returns a −1 move.
        List<int[]> nextMoves = new ArrayList<>();
        if (gameOver) {
            return nextMoves;
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (cellValue[i][j] == playerv) {
                    if (inBoard(i + 1, j) && (cellValue[i + 1][j] == 0)) {
                        nextMoves.add(new int[]{i, j, i + 1, j});
                    }
                    if (inBoard(i - 1, j) && (cellValue[i - 1][j] == 0)) {
                        nextMoves.add(new int[]{i, j, i - 1, j});
                    }
                    if (inBoard(i, j + 1) && (cellValue[i][j + 1] == 0)) {
                        nextMoves.add(new int[]{i, j, i, j + 1});
                    }
                    if (inBoard(i, j - 1) && (cellValue[i][j - 1] == 0)) {
                        nextMoves.add(new int[]{i, j, i, j - 1});
                    }
                }
            }
        }
        return nextMoves;
    }

    //计算图片解码的缩小倍数
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Finds the largest power of two that keeps both halved sides above the request, so the
        // decoded image is never smaller than asked. For 800×800 at 100×100, half is 400: 400 >
        // 100 gives 2, 200 > 100 gives 4, 100 is not > 100, so it stops at 4 and decodes to
        // 200×200.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    //按目标尺寸缩小解码资源图片
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // Two passes: the first reads only the image bounds into options and decodes no pixels,
        // the second decodes at the computed sample size. inJustDecodeBounds has to be switched
        // off in between, or the second call would return no bitmap either.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
