/*
 * Keeps a cursor over items laid out in rows of a fixed column count and steps it on key presses.
 * moveCursor moves by one item or one row, wrapping inside a row or around the list, and
 * updateRowCol derives row, column and scroll values from the cursor. moveCursor compares against
 * row as updateRowCol last set it, so the two run in turn.
 */
package com.zalsavel.clientjianhun;

import com.zalsavel.display.KeyState;

public final class Pager {
    int row;
    int col;
    private int overflow;
    private int topRow;
    private int visibleRows;
    private int columns;
    int totalItems;
    int cursor;
    /**
     * Full rows only: 10 items in 4 columns give 2, so row 2 is the partial last row.
     */
    private int totalRows;

    /**
     * columns must be nonzero, since totalRows divides by it.
     */
    public Pager(int totalItems, int visibleRows, int columns) {
        this.visibleRows = visibleRows;
        this.columns = columns;
        this.totalItems = totalItems;
        this.cursor = 0;
        this.totalRows = this.totalItems / this.columns;
    }

    public final int getVisibleRows() {
        return this.visibleRows;
    }

    public final void setItemCount(int count) {
        this.totalItems = count;
        this.totalRows = this.totalItems / this.columns;
        // A cursor past the new end returns to the first item.
        if (this.cursor >= this.totalItems) {
            this.cursor = 0;
            if (this.cursor < 0) {
                this.cursor = 0;
            }
        }
    }

    public final int getCursor() {
        return this.cursor;
    }

    public final int getRow() {
        return this.row;
    }

    public final int getCol() {
        return this.col;
    }

    public final void updateRowCol() {
        this.row = this.cursor / this.columns;
        this.col = this.cursor % this.columns;
        this.overflow = this.row - this.visibleRows;
        if (this.overflow < 0) {
            this.overflow = 0;
        }
        if (this.row < this.visibleRows) {
            this.topRow = this.visibleRows;
        } else {
            this.topRow = this.row;
        }
    }

    public final void moveCursor() {
        // Each direction has two key codes, and only the first matching pair acts per call.
        if (!KeyState.consumeKey(0) && !KeyState.consumeKey(13)) {
            if (!KeyState.consumeKey(1) && !KeyState.consumeKey(19)) {
                if (!KeyState.consumeKey(2) && !KeyState.consumeKey(15)) {
                    if (KeyState.consumeKey(3) || KeyState.consumeKey(17)) {
                        this.cursor++;
                        // targetRow is the row before the move. With 4 columns and 10 items,
                        // cursor 7 on row 1 becomes 8, past the row end 7, and wraps to 4.
                        int targetRow = (this.cursor - 1) / this.columns;
                        if (this.totalRows > this.row) {
                            if (targetRow > 0) {
                                if (this.cursor > ((targetRow + 1) * this.columns) - 1) {
                                    this.cursor = targetRow * this.columns;
                                }
                            } else if (this.cursor > this.columns - 1) {
                                this.cursor = 0;
                            }
                        } else if (this.cursor > this.totalItems - 1) {
                            // In the partial last row, cursor 9 becomes 10 and wraps to the row
                            // start 8.
                            this.cursor = targetRow * this.columns;
                        }
                    }
                } else {
                    // Moving left past a row start wraps to that row's end: with 4 columns, cursor
                    // 4 becomes 3 and then 7; in row 0, -1 becomes columns - 1.
                    this.cursor--;
                    int targetRow = (this.cursor + 1) / this.columns;
                    if (this.totalRows > this.row) {
                        if (targetRow > 0) {
                            if (this.cursor <= (this.columns * targetRow) - 1) {
                                targetRow++;
                                this.cursor = (this.columns * targetRow) - 1;
                            }
                        } else if (this.cursor < 0) {
                            this.cursor = this.columns - 1;
                        }
                    } else if (this.cursor <= (this.columns * targetRow) - 1) {
                        this.cursor = this.totalItems - 1;
                    }
                }
            } else {
                // From a full row the cursor stops at the last item; from the last row it wraps to
                // 0.
                this.cursor += this.columns;
                int targetRow = (this.cursor - this.columns) / this.columns;
                if (targetRow < this.totalRows) {
                    if (this.cursor > this.totalItems - 1) {
                        this.cursor = this.totalItems - 1;
                    }
                } else if (this.cursor > this.totalItems - 1) {
                    this.cursor = 0;
                }
            }
        } else {
            this.cursor -= this.columns;
            if (this.cursor < 0) {
                this.cursor = this.totalItems - 1;
            }
        }
    }
}
