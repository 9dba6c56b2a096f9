/*
 * Detects and clears runs of three or more equal gem types. Both public methods rebuild the
 * matchable snapshot from GameBoard.canMatch, then scan each column (fixed first index) and each
 * row with the same run-walking loop. hasMatch stops at the first run found. clearMatches gives
 * each column run its own MatchResolver and merges each row run with the resolvers already held by
 * its pieces, so crossing runs such as an L or T shape end up in one group. It then resolves every
 * group.
 */
package com.game.hp.diamond.rules;

import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.board.Board;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.GemActor;

/**
 * Finds runs of three or more equal gem types along either axis of the 8x8 board. A cell failing
 * GameBoard.canMatch breaks a run, and every cell that passes must hold a piece, because its
 * gem type is read.
 */
public class MatchFinder {

    private final Board board;
    /**
     * MatchResolver groups waiting to be resolved during clearMatches. It is an unordered libGDX
     * Array with initial capacity 16 and is emptied again before clearMatches returns.
     */
    private final Array pending = new Array(false, 16);
    /**
     * Per-cell canMatch snapshot, indexed [x][y] like Board.getCell.
     */
    private final boolean[][] matchable = new boolean[8][8];

    public MatchFinder(Board board) {
        this.board = board;
    }

    public boolean hasMatch() {
        int x;
        int y;
        int length;
        for (x = 0; x < 8; x++) {
            for (y = 0; y < 8; y++) {
                this.matchable[x][y] = GameBoard.canMatch(this.board.getCell(x, y));
            }
        }
        for (x = 0; x < 8; x++) {
            y = 0;
            // Only starts at y 0 to 5 can hold three cells. After a short run, y sits on the cell
            // that broke it and that cell starts the next run, so no cell is skipped.
            while (y <= 8 - 3) {
                if (this.matchable[x][y]) {
                    int color = this.board.getCell(x, y).getGem().getGemType();
                    length = 1;
                    for (y++; y < 8; y++) {
                        if (this.matchable[x][y] && this.board.getCell(x, y).getGem().getGemType() == color) {
                            length++;
                        } else {
                            break;
                        }
                    }
                    // Any run of three or more ends the search at once; the remaining cells and
                    // the row scan are not checked.
                    if (length >= 3) {
                        return true;
                    }
                } else {
                    y++;
                }
            }
        }
        for (y = 0; y < 8; y++) {
            x = 0;
            while (x <= 8 - 3) {
                if (this.matchable[x][y]) {
                    int color = this.board.getCell(x, y).getGem().getGemType();
                    length = 1;
                    for (x++; x < 8; x++) {
                        if (this.matchable[x][y] && this.board.getCell(x, y).getGem().getGemType() == color) {
                            length++;
                        } else {
                            break;
                        }
                    }
                    if (length >= 3) {
                        return true;
                    }
                } else {
                    x++;
                }
            }
        }
        return false;
    }

    public void clearMatches() {
        int x;
        int y;
        int length;
        for (x = 0; x < 8; x++) {
            for (y = 0; y < 8; y++) {
                this.matchable[x][y] = GameBoard.canMatch(this.board.getCell(x, y));
            }
        }
        for (x = 0; x < 8; x++) {
            y = 0;
            while (y <= 8 - 3) {
                if (this.matchable[x][y]) {
                    int color = this.board.getCell(x, y).getGem().getGemType();
                    length = 1;
                    for (y++; y < 8; y++) {
                        if (this.matchable[x][y] && this.board.getCell(x, y).getGem().getGemType() == color) {
                            length++;
                        } else {
                            break;
                        }
                    }
                    // Runs in one column never overlap and pieces of different columns are
                    // distinct, so each column run gets a fresh resolver without checking
                    // piece.resolver.
                    if (length >= 3) {
                        MatchResolver r = MatchResolver.obtain();
                        this.pending.add(r);
                        while (length > 0) {
                            // y is one past the run's end, so y - length, counting down, yields
                            // the cells first to last. For a run at y 3 to 6, y is 7 and the cells
                            // are 3, 4, 5, 6.
                            r.add(this.board.getCell(x, y - length).getGem());
                            length--;
                        }
                    }
                } else {
                    y++;
                }
            }
        }
        for (y = 0; y < 8; y++) {
            x = 0;
            while (x <= 8 - 3) {
                if (this.matchable[x][y]) {
                    int color = this.board.getCell(x, y).getGem().getGemType();
                    length = 1;
                    for (x++; x < 8; x++) {
                        if (this.matchable[x][y] && this.board.getCell(x, y).getGem().getGemType() == color) {
                            length++;
                        } else {
                            break;
                        }
                    }
                    if (length >= 3) {
                        MatchResolver r = null;
                        int i;
                        // The first resolver found among the run's pieces is reused. Any other
                        // resolver is removed from pending and passed to r.absorb, so this run and
                        // the runs it crosses end up with one resolver.
                        for (i = 0; i < length; i++) {
                            // x is one past the run's end, so i = 0 gives x - length, the first
                            // cell, and i = length - 1 gives the last.
                            GemActor piece = this.board.getCell(x - (length - i), y).getGem();
                            if (piece.resolver != null) {
                                if (r == null) {
                                    r = piece.resolver;
                                } else if (piece.resolver != r) {
                                    // removeValue compares by identity, so only the absorbed
                                    // resolver leaves pending and it is never resolved on its own.
                                    this.pending.removeValue(piece.resolver, true);
                                    r.absorb(piece.resolver);
                                }
                            }
                        }
                        // Only a run that touches no existing resolver gets a new resolver.
                        if (r == null) {
                            r = MatchResolver.obtain();
                            this.pending.add(r);
                        }
                        // Counting i down from length adds the run's cells from first to last.
                        for (i = length; i > 0; i--) {
                            r.add(this.board.getCell(x - i, y).getGem());
                        }
                    }
                } else {
                    x++;
                }
            }
        }
        // Groups are resolved last in, first out, and pending ends empty, so the next call starts
        // with no leftover groups.
        while (this.pending.size > 0) {
            ((MatchResolver) this.pending.pop()).resolve();
        }
    }
}
