package com.game.hp.diamond.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.hp.diamond.rules.Rules;

/**
 * The grid of board cells.
 */
public class Board extends Group {
    /**
     * The game board listener.
     */
    private final GameBoard listener;

    /**
     * The gem cells.
     */
    private final Cell[][] cells;

    /**
     * Constructor.
     *
     * @param listener game board listener
     */
    public Board(final GameBoard listener) {
        this.listener = listener;

        // 480 = 8 cells × 60 units.
        setSize(480f, 480f);

        // Indexed as [column][row] everywhere, including in loadState's config.
        cells = new Cell[8][8];

        // initialize cells
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                Cell cell = new Cell(this, i, j);

                cells[i][j] = cell;
                addActor(cell);
            }
        }
    }

    /**
     * Get the gem cell center x-coordinate.
     *
     * @param column column index
     * @return x-coordinate
     */
    public static float cellCenterX(final int column) {
        // Column 2 has its centre at 30 + 120 = 150.
        return 30f + columnOrigin(column);
    }

    /**
     * Get the column index from an x-coordinate.
     *
     * @param position x-coordinate
     * @return column index
     */
    public static int toColumnIndex(final float position) {
        // Math.floor rather than an int cast, so x = -30 gives -1 and not 0. The result may lie
        // off the board; check it with isValidCell.
        return (int) Math.floor(position / 60f);
    }

    /**
     * Get whether two cells are adjacent.
     *
     * @param col1 first cell column index
     * @param row1 first cell row index
     * @param col2 second cell column index
     * @param row2 second cell row index
     * @return {@code true} if the positions are adjacent
     */
    public static boolean isAdjacent(final int col1, final int row1,
                                     final int col2, final int row2) {
        // A Manhattan distance of 1 counts only orthogonal neighbours. Diagonals give 2 and the
        // same cell gives 0.
        return Math.abs(col1 - col2) + Math.abs(row1 - row2) == 1;
    }

    /**
     * Get the gem cell center y-coordinate.
     *
     * @param row row index
     * @return y-coordinate
     */
    public static float cellCenterY(final int row) {
        return 30f + rowOrigin(row);
    }

    /**
     * Get the row index from an y-coordinate.
     *
     * @param position y-coordinate
     * @return row index
     */
    public static int toRowIndex(final float position) {
        return (int) Math.floor(position / 60f);
    }

    /**
     * Get the column origin.
     *
     * @param column the column
     * @return the x-coordinate of the column
     */
    public static float columnOrigin(final int column) {
        return column * 60;
    }

    /**
     * Get the row origin.
     *
     * @param row the row
     * @return the y-coordinate of the row
     */
    public static float rowOrigin(final int row) {
        return row * 60;
    }

    /**
     * Returns the game board listener.
     *
     * @return the listener
     */
    public GameBoard getListener() {
        return listener;
    }

    /**
     * Returns the cell that corresponds to the specified position.
     *
     * @param column the cell column
     * @param row the cell row
     *
     * @return the cell
     */
    public Cell getCell(int column, int row) {
        // There is no bounds check, so the indices must be between 0 and 7.
        return cells[column][row];
    }

    /**
     * Initializes the board for gameplay from serialized data.
     *
     * @param config board configuration
     */
    public void loadState(byte[][] config) {
        // The config must hold at least 8×8 entries. Only enabled entries set the frozen level and
        // prop; a disabled cell is only hidden and keeps its old values. This method never
        // re-enables a cell; resetCells does that.
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                Cell cell = cells[i][j];
                byte info =  config[i][j];

                if (Rules.CellInfo.isEnabled(info)) {
                    cell.setFrozenLevel(Rules.CellInfo.getFrozenLevel(info));
                    cell.setSpecialType(Rules.CellInfo.getSpecialType(info));
                } else {
                    cell.setEnabled(false);
                }
            }
        }
    }

    /**
     * Reset board cells.
     */
    public void resetCells() {
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                cells[i][j].reset();
            }
        }
    }

    /**
     * Returns whether the position lies on the board and its cell is enabled.
     *
     * @param col the cell column
     * @param row the cell row
     * @return {@code true} if the cell exists and is enabled
     */
    public boolean isValidCell(int col, int row) {
        // The bounds are tested first, so the array is read only for indices inside the grid.
        return col >= 0 && col < 8
                && row >= 0 && row < 8
                && cells[col][row].isEnabled();
    }
}
