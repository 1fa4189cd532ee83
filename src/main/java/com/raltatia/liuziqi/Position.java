/*
 * A row/column cell on a board that is valid only in the range 0 to 3, with -1 meaning unset.
 */
package com.raltatia.liuziqi;

public class Position {
    /**
     * Both coordinates start at -1, so new Position() and reset() give a position that valid()
     * rejects.
     */
    public int row = -1;
    public int column = -1;

    public Position() {
    }
    public Position(int aRow, int aColumn) {
        row = aRow;
        column = aColumn;
    }

    public Position clone() {
        return new Position(row, column);
    }

    public void reset(){
        row = -1;
        column = -1;
    }
    public boolean valid() {
        // Accepts only a 4x4 grid: for example, [3,0] passes, while [4,0] and [-1,2] fail.
        return row >= 0 && row <= 3  && column >= 0 && column <= 3;
    }

    public boolean equalTo (Position pos) {
        // Dereferences pos directly, so passing null throws a NullPointerException; use the static
        // equals for nullable arguments.
        return row == pos.row && column == pos.column;
    }

    public String toString() {
        return "[" + row + "," + column + "]";
    }

    /**
     * Treats two nulls as equal and a single null as unequal; otherwise it compares row and
     * column.
     */
    static public boolean equals(Position pos1, Position pos2) {
        if (pos1 == null && pos2 == null) {
            return true;
        } else if (pos1 == null && pos2 != null) {
            return false;
        } else if (pos1 != null && pos2 == null) {
            return false;
        } else {
            return pos1.row == pos2.row && pos1.column == pos2.column;
        }
    }
}
