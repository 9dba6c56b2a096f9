package com.game.hp.diamond.rules.goals;

import com.game.hp.diamond.board.Board;
import com.game.hp.diamond.board.Cell;
import com.game.hp.diamond.state.LevelState;

/**
 * Records which of the 8x8 cells started filled and counts how many of them are cleared. The level
 * is won once every one has been cleared.
 */
public class ClearCounter {
    private final Board board;
    private boolean[][] filled;

    public ClearCounter(Board board) {
        this.filled = new boolean[8][8];
        this.board = board;
    }

    /**
     * A cell counts as filled when its center Y is above zero. The total becomes the goal, and the
     * cleared count restarts at 0.
     */
    public void countCells() {
        Cell cell;
        int count = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                cell = this.board.getCell(i, j);
                if (cell.getFrozenLevel() > 0) {
                    this.filled[i][j] = true;
                    count++;
                } else {
                    this.filled[i][j] = false;
                }
            }
        }
        LevelState.cellsToClear = count;
        LevelState.cellsCleared = 0;
    }

    public void checkWin(float delta) {
        // With no filled cells cellsToClear is 0, so this holds on the first check.
        if (LevelState.cellsCleared >= LevelState.cellsToClear) {
            LevelState.won = true;
        }
    }

    public void clearCell(Cell cell) {
        int col = cell.getColumn();
        int row = cell.getRow();
        // Each filled cell adds to cellsCleared at most once, so clearing the same cell again has no
        // effect.
        if (this.filled[col][row]) {
            this.filled[col][row] = false;
            LevelState.cellsCleared++;
        }
    }
}
