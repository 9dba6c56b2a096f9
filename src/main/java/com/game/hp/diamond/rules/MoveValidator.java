/*
 * Answers whether the player still has a useful swap and picks hint pieces. hasPossibleMove is a
 * quick check on the live board. It rules out boards where no gem type has three counted pieces,
 * then returns true as soon as a line of three occupied cells has an allowed swap at an end or
 * beside it, without comparing gem types. hasMatchingSwap and takeHint use scanSwaps, which copies
 * pieces into private grids, tries every neighbouring swap on the copy and marks the cells whose
 * pieces would make a match.
 */
package com.game.hp.diamond.rules;

import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.board.Board;
import com.game.hp.diamond.board.Cell;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.board.WallsActor;

public class MoveValidator {

    private final Board board;
    private final WallsActor swapRules;
    /**
     * Pieces of the marked cells, filled by scanSwaps(false). Each cell adds at most one piece,
     * and takeHint empties the pool after each pick.
     */
    private final Array hintPool;
    /**
     * Pieces of cells passing GameBoard.canSelect. A null entry cannot take part in a swap.
     */
    private final GemActor[][] swapGrid = new GemActor[8][8];
    /**
     * Pieces of cells passing GameBoard.canMatch. Swaps are tried on this copy so the board
     * itself never changes.
     */
    private final GemActor[][] tileGrid = new GemActor[8][8];
    /**
     * Cells whose piece would take part in a found match. snapshotGrids resets it at the start of
     * each scan; clearGrids does not.
     */
    private final boolean[][] markedGrid = new boolean[8][8];
    /**
     * Count per gem type for hasPossibleMove, so every counted piece's gem type must lie in 0 to
     * 6.
     */
    private final int[] colorCounts = new int[7];
    /**
     * swappable and occupied are used only by hasPossibleMove and are rebuilt on each call.
     */
    private final boolean[][] swappable = new boolean[8][8];
    private final boolean[][] occupied = new boolean[8][8];
    /**
     * Last piece returned by takeHint. It is left out of the next random pick when there are other
     * candidates.
     */
    private GemActor hint;

    public MoveValidator(Board board, WallsActor swapRules) {
        this.board = board;
        this.swapRules = swapRules;
        this.hintPool = new Array(64);
    }

    /**
     * Walks outward in tileGrid along each axis until it meets another type, an empty entry or the
     * edge. left and right end on the first cell outside the run, so right - left - 1 is the run's
     * length. With equal types at 1, 2, 4 and row 3, left stops at 0 and right at 5, giving 4.
     */
    private boolean isInRun(int row, int col) {
        if (this.tileGrid[row][col] == null) {
            return false;
        }
        int t = this.tileGrid[row][col].getGemType();
        int x = 1;
        int left;
        for (left = row - x; left >= 0; left = row - x) {
            if (hasColorAt(left, col, t)) {
                x++;
            } else {
                break;
            }
        }
        x = 1;
        int right;
        for (right = row + x; right < 8; right = row + x) {
            if (hasColorAt(right, col, t)) {
                x++;
            } else {
                break;
            }
        }
        if (right - left - 1 >= 3) {
            return true;
        }
        x = 1;
        int down;
        int up;
        for (down = col - x; down >= 0; down = col - x) {
            if (hasColorAt(row, down, t)) {
                x++;
            } else {
                break;
            }
        }
        x = 1;
        for (up = col + x; up < 8; up = col + x) {
            if (hasColorAt(row, up, t)) {
                x++;
            } else {
                break;
            }
        }
        return up - down - 1 >= 3;
    }

    private boolean hasColorAt(int row, int col, int color) {
        return this.tileGrid[row][col] != null && this.tileGrid[row][col].getGemType() == color;
    }

    /**
     * Marks the cells of a swap that would make a match and returns whether any was marked.
     */
    private boolean markSwapMatch(int srcX, int srcY, int destX, int destY) {
        if (this.swapGrid[srcX][srcY] == null || this.swapGrid[destX][destY] == null
                || !this.swapRules.canMove(srcX, srcY, destX, destY)) {
            return false;
        }
        int srcMode = this.swapGrid[srcX][srcY].getMode();
        int destMode = this.swapGrid[destX][destY].getMode();
        if (GemActor.canSwap(this.swapGrid[srcX][srcY], this.swapGrid[destX][destY])) {
            // A pair accepted by GemActor.canSwap counts without a run test. If either piece has
            // mode 4, only the mode 4 cells are marked; otherwise both cells are marked.
            if (srcMode == 4 || destMode == 4) {
                if (srcMode == 4) {
                    this.markedGrid[srcX][srcY] = true;
                }
                if (destMode == 4) {
                    this.markedGrid[destX][destY] = true;
                }
            } else {
                this.markedGrid[srcX][srcY] = true;
                this.markedGrid[destX][destY] = true;
            }
        } else {
            // The swap is tried on tileGrid. The piece now at src came from dest, so a run through
            // src marks dest, the cell where that piece stands on the real board, and the other
            // way round for dest.
            swapTiles(srcX, srcY, destX, destY);
            if (isInRun(srcX, srcY)) {
                this.markedGrid[destX][destY] = true;
            }
            if (isInRun(destX, destY)) {
                this.markedGrid[srcX][srcY] = true;
            }
            // Swapping back restores the copy, so the next pair is tested on the unchanged layout.
            swapTiles(srcX, srcY, destX, destY);
        }
        // Marks from earlier pairs stay set. In a returnFirst scan, though, every earlier call
        // returned false and so set no mark, so true there means this pair matched.
        return this.markedGrid[srcX][srcY] || this.markedGrid[destX][destY];
    }

    /**
     * Returns whether both cells hold swappable pieces and the move between them is allowed.
     */
    private boolean isSwappable(int x1, int y1, int x2, int y2) {
        return this.swappable[x1][y1] && this.swappable[x2][y2] && this.swapRules.canMove(x1, y1, x2, y2);
    }

    private void swapTiles(int x, int y, int x2, int y2) {
        GemActor piece = this.tileGrid[x][y];
        this.tileGrid[x][y] = this.tileGrid[x2][y2];
        this.tileGrid[x2][y2] = piece;
    }

    /**
     * Tries each neighbouring pair once: first (x-1, y) with (x, y) along the first index, then
     * pairs along the second index. With returnFirst it stops at the first pair that marks a cell.
     * Otherwise it scans every pair and collects the pieces of the marked cells into hintPool.
     */
    private boolean scanSwaps(boolean returnFirst) {
        snapshotGrids();
        int x = 1;
        while (x < 8) {
            int y = 0;
            while (y < 8) {
                if (markSwapMatch(x - 1, y, x, y)) {
                    if (returnFirst) {
                        clearGrids();
                        return true;
                    }
                }
                y++;
            }
            x++;
        }
        for (x = 0; x < 8; x++) {
            for (int y = 1; y < 8; y++) {
                if (markSwapMatch(x, y - 1, x, y)) {
                    if (returnFirst) {
                        clearGrids();
                        return true;
                    }
                }
            }
        }
        if (!returnFirst) {
            this.hintPool.clear();
            for (x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    if (this.markedGrid[x][y]) {
                        this.hintPool.add(this.board.getCell(x, y).getGem());
                    }
                }
            }
        }
        // snapshotGrids fills only cells that pass its checks, so the grids are cleared on every
        // exit to keep pieces from this scan out of the next one.
        clearGrids();
        return false;
    }

    /**
     * Clears the swap and tile grids.
     */
    private void clearGrids() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                this.swapGrid[x][y] = null;
                this.tileGrid[x][y] = null;
            }
        }
    }

    /**
     * Copies the pieces into the swap and tile grids and resets the marks.
     */
    private void snapshotGrids() {
        Cell tile;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                tile = this.board.getCell(i, j);
                if (GameBoard.canSelect(tile)) {
                    this.swapGrid[i][j] = tile.getGem();
                }
                if (GameBoard.canMatch(tile)) {
                    this.tileGrid[i][j] = tile.getGem();
                }
                this.markedGrid[i][j] = false;
            }
        }
    }

    public void clearHint() {
        this.hint = null;
    }

    public boolean hasPossibleMove() {
        int i;
        int j;
        for (i = 0; i < 7; i++) {
            this.colorCounts[i] = 0;
        }
        for (i = 0; i < 8; i++) {
            for (j = 0; j < 8; j++) {
                GemActor piece = this.board.getCell(i, j).getGem();
                // Special pieces and mode 4 pieces are not counted toward the three of a type.
                if (piece != null && !piece.isSpecial() && piece.getMode() != 4) {
                    this.colorCounts[piece.getGemType()]++;
                }
            }
        }
        boolean allDiff = true;
        for (i = 0; i < 7; i++) {
            if (this.colorCounts[i] >= 3) {
                allDiff = false;
                break;
            }
        }
        // With fewer than three counted pieces of every type, no run of three can form, so the
        // grid checks are skipped.
        if (allDiff) {
            return false;
        }
        for (i = 0; i < 8; i++) {
            for (j = 0; j < 8; j++) {
                Cell tile = this.board.getCell(i, j);
                GemActor cell = tile.getGem();
                this.occupied[i][j] = cell != null && !cell.isSpecial();
                // hasNoChainOrIce is called only on occupied cells.
                this.swappable[i][j] = this.occupied[i][j] && tile.hasNoChainOrIce();
            }
        }
        // For each line of three occupied cells from i to i+2, tries a swap into either end and
        // swaps from the side cells at j-1 or j+1 into each of the three. The bounds checks keep
        // every index in 0 to 7.
        for (i = 0; i + 2 < 8; i++) {
            for (j = 0; j < 8; j++) {
                if (this.occupied[i][j] && this.occupied[i + 1][j] && this.occupied[i + 2][j]) {
                    if (i > 0) {
                        if (isSwappable(i - 1, j, i, j)) {
                            return true;
                        }
                    }
                    if (i + 3 < 8) {
                        if (isSwappable(i + 3, j, i + 2, j)) {
                            return true;
                        }
                    }
                    if (j > 0) {
                        if (isSwappable(i, j - 1, i, j) || isSwappable(i + 1, j - 1, i + 1, j) || isSwappable(i + 2, j - 1, i + 2, j)) {
                            return true;
                        }
                    }
                    if (j + 1 < 8) {
                        if (isSwappable(i, j + 1, i, j) || isSwappable(i + 1, j + 1, i + 1, j) || isSwappable(i + 2, j + 1, i + 2, j)) {
                            return true;
                        }
                    }
                }
            }
        }
        // Same check for lines of three along the second index.
        for (j = 0; j + 2 < 8; j++) {
            for (i = 0; i < 8; i++) {
                if (this.occupied[i][j] && this.occupied[i][j + 1] && this.occupied[i][j + 2]) {
                    if (j > 0) {
                        if (isSwappable(i, j - 1, i, j)) {
                            return true;
                        }
                    }
                    if (j + 3 < 8) {
                        if (isSwappable(i, j + 3, i, j + 2)) {
                            return true;
                        }
                    }
                    if (i > 0) {
                        if (isSwappable(i - 1, j, i, j) || isSwappable(i - 1, j + 1, i, j + 1) || isSwappable(i - 1, j + 2, i, j + 2)) {
                            return true;
                        }
                    }
                    if (i + 1 < 8) {
                        if (isSwappable(i + 1, j, i, j) || isSwappable(i + 1, j + 1, i, j + 1) || isSwappable(i + 1, j + 2, i, j + 2)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns whether any swap makes a match of 3 or more.
     */
    public boolean hasMatchingSwap() {
        return scanSwaps(true);
    }

    /**
     * Returns a piece of a swap that makes a match of 3 or more; with more than one candidate,
     * a random one other than the previous hint.
     */
    public GemActor takeHint() {
        scanSwaps(false);
        if (this.hintPool.size == 0) {
            this.hint = null;
        } else if (this.hintPool.size == 1) {
            this.hint = (GemActor) this.hintPool.get(0);
        } else {
            // Each piece is in the pool once, so removing the previous hint leaves at least one
            // candidate. With two candidates, one of them the previous hint, the other is always
            // returned.
            this.hintPool.removeValue(this.hint, true);
            this.hint = (GemActor) this.hintPool.random();
        }
        this.hintPool.clear();
        return this.hint;
    }
}
