/*
 * A white or black game piece that records its board cell, its starting cell, and its screen
 * points. It also holds a bitmap sized to the board's piece size. Board code updates the position,
 * animation state, and capture state through the setters.
 */
package com.raltatia.liuziqi;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class Piece {
    /**
     * Describes one move from one cell to another, with a flag saying whether it captured.
     */
    static public class Move {
        public Position fromPosition;
        public Position toPosition;
        public boolean isCaptured = false;
    }

    private PointF ppointF = new PointF(0,0);
    /**
     * Holds the screen point that was current before the most recent setPointF call.
     */
    private PointF previousPointF= new PointF(0,0);

    private String pcolor;
    private int prow;
    private int pcolumn;
    private boolean pcaptured = false;
    private BoardView pboard;
    private boolean pisAnimated = false;
    /**
     * Fixed at construction; setPosition and setnewPosition change only prow and pcolumn.
     */
    private int initRow;
    private int initColumn;
    private Bitmap pbitmap;
    private int pId;
    private int pValue;


    public Piece(String color, int row, int column, BoardView board) {

        pcolor = color;
        prow = row;
        pcolumn = column;
        pboard = board;
        initRow = prow;
        initColumn = pcolumn;

        // Any color other than exactly "White", including null, becomes black with value 2; white
        // has value 1.
        if ("White".equals(pcolor)) {
            pId = R.drawable.whitepiece;
            pValue = 1;
        }
        else {
            pId = R.drawable.blackpiece;
            pValue = 2;
        }

        int pieceSize = pboard.getPieceSize();
        // The bitmap is decoded once per piece, at the board's current piece size, so the board
        // must be sized before pieces are created.
        pbitmap = BoardView.decodeSampledBitmapFromResource(pboard.getResources(), pId, pieceSize, pieceSize);

    }


    public int getRow() {return prow;}
    public int getColumn() { return pcolumn;   }
    public String getPcolor() {    return pcolor;}
    public int pieceValue(){return pValue;}

    public boolean isCaptured(){
        return pcaptured;
    }
    public void setCapture(boolean flag){
        pcaptured = flag;
    }

    public boolean isAnimated() {return pisAnimated;}
    public void setIsAnimated(boolean b){pisAnimated = b;}

    public Position getPosition(){
        return new Position(prow,pcolumn);
    }
    public Position getInitialPosition(){return new Position(initRow,initColumn);}
    public void setPosition(Position newPos){
        prow = newPos.row;
        pcolumn = newPos.column;
    }

    public void setnewPosition(int newrow,int newcolumn){
        prow = newrow;
        pcolumn = newcolumn;
    }
    public void setPointF(PointF point){
        // The old point is copied into previousPointF rather than aliased, so later changes to
        // ppointF leave the saved point intact.
        previousPointF.set(ppointF);
        ppointF.x = point.x;
        ppointF.y = point.y;
    }
    public PointF getPpointF(){ return ppointF; }
    public PointF getPreviousPointF() {return previousPointF; }
    public Bitmap getBitmap(){return pbitmap;}

}
