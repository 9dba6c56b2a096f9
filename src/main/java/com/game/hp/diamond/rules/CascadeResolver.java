/*
 * Highlights runs of three or more equal gem types that reach a frozen piece, directly or through
 * crossing runs. resolveMatches clears every highlight and snapshots GameBoard.canCascade per
 * cell. It then scans each column (fixed first index) and each row for runs, highlighting a whole
 * run when any member is already highlighted or frozen. A highlight set in the row scan can seed a
 * column run only in the next pass, so passes repeat until one adds nothing.
 */
package com.game.hp.diamond.rules;

import com.game.hp.diamond.board.Board;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.GemActor;

/**
 * Spreads highlighting across runs of equal gem types on the 8x8 board. A cell failing
 * GameBoard.canCascade breaks a run, and a cell passing it must hold a piece.
 */
public class CascadeResolver {

    private final Board board;
    /**
     * canCascade snapshot indexed [x][y]. It is filled once per call because the passes change
     * only highlight flags.
     */
    private final boolean[][] matchable = new boolean[8][8];

    public CascadeResolver(Board board) {
        this.board = board;
    }

    /**
     * Highlights every run of three or more that contains a highlighted or frozen piece,
     * repeating until no new piece gets highlighted.
     */
    public void resolveMatches() {
        int x;
        int y;
        int length;
        boolean loop;
        for (x = 0; x < 8; x++) {
            for (y = 0; y < 8; y++) {
                GemActor piece = this.board.getCell(x, y).getGem();
                if (piece != null) {
                    piece.setHighlighted(false);
                }
            }
        }
        for (x = 0; x < 8; x++) {
            for (y = 0; y < 8; y++) {
                this.matchable[x][y] = GameBoard.canCascade(this.board.getCell(x, y));
            }
        }
        // Each repeated pass highlights at least one more of at most 64 pieces, so the loop ends
        // after at most 65 passes.
        do {
            loop = false;
            for (x = 0; x < 8; x++) {
                y = 0;
                // A run starting past y 5 has no room for three cells. A run that ends early
                // leaves y on the cell that broke it, and that cell starts the next run.
                while (y <= 8 - 3) {
                    if (this.matchable[x][y]) {
                        int color = this.board.getCell(x, y).getGem().getGemType();
                        length = 1;
                        // Set when any piece of the run, the first included, is highlighted or frozen.
                        boolean seeded = this.board.getCell(x, y).getGem().isHighlighted()
                                || this.board.getCell(x, y).getGem().isFrozen();
                        // length already counts the first cell, so the walk begins at the next
                        // one; on exit y is one past the run's last cell.
                        for (y++; y < 8; y++) {
                            if (!this.matchable[x][y]) {
                                break;
                            }
                            GemActor piece = this.board.getCell(x, y).getGem();
                            if (piece.getGemType() != color) {
                                break;
                            }
                            if (piece.isHighlighted() || piece.isFrozen()) {
                                seeded = true;
                            }
                            length++;
                        }
                        if (length >= 3 && seeded) {
                            while (length > 0) {
                                // y is one past the run's end, so y - length walks the run from
                                // first to last. A run at y 2 to 4 leaves y at 5 with length 3,
                                // giving cells 2, 3, 4.
                                GemActor piece = this.board.getCell(x, y - length).getGem();
                                if (!piece.isHighlighted()) {
                                    piece.setHighlighted(true);
                                    // Only a new highlight sets loop, so rescanning runs that are
                                    // already highlighted cannot keep the loop going.
                                    loop = true;
                                }
                                length--;
                            }
                        }
                    } else {
                        y++;
                    }
                }
            }
            // Same scan along each row, with x as the running index. Runs highlighted in this
            // pass's column scan already seed the row runs that cross them.
            for (y = 0; y < 8; y++) {
                x = 0;
                while (x <= 8 - 3) {
                    if (this.matchable[x][y]) {
                        int color = this.board.getCell(x, y).getGem().getGemType();
                        length = 1;
                        boolean seeded = this.board.getCell(x, y).getGem().isHighlighted()
                                || this.board.getCell(x, y).getGem().isFrozen();
                        for (x++; x < 8; x++) {
                            if (!this.matchable[x][y]) {
                                break;
                            }
                            GemActor piece = this.board.getCell(x, y).getGem();
                            if (piece.getGemType() != color) {
                                break;
                            }
                            if (piece.isHighlighted() || piece.isFrozen()) {
                                seeded = true;
                            }
                            length++;
                        }
                        if (length >= 3 && seeded) {
                            while (length > 0) {
                                GemActor piece = this.board.getCell(x - length, y).getGem();
                                if (!piece.isHighlighted()) {
                                    piece.setHighlighted(true);
                                    loop = true;
                                }
                                length--;
                            }
                        }
                    } else {
                        x++;
                    }
                }
            }
        } while (loop);
    }
}
