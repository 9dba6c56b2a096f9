/*
 * Rearranges the board's pieces until it is stable: no run of three or more lies on it, and the
 * MoveValidator finds a swap that makes a match. shuffleMovable gets a piece from spawnGem for
 * each enabled, box-free cell and shuffles only when the board is not already stable. shuffleAll
 * and shuffleUnfixed always reshuffle the existing non-special pieces at least once. animatePulse
 * and animateIn share the animating flag, so an animate-in that follows a pulse waits for it to
 * finish.
 */
package com.game.hp.diamond.rules;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.board.Cell;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.util.Log2;
import com.game.hp.diamond.scenes.actions.OneShotAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShuffleController {

    private final GameBoard board;
    private final MoveValidator validator;
    /**
     * Pieces dealt into the movable cells. Each entry point adds one per movable cell, and
     * shuffleBoard empties it when done.
     */
    private final List tilePool = new ArrayList(64);
    /**
     * Cells that receive a piece from tilePool, indexed [x][y]; cells left false keep their piece.
     */
    private final boolean[][] movable = new boolean[8][8];
    private final boolean[][] matchScratch = new boolean[8][8];
    /**
     * Set by animatePulse and cleared by animateIn, so only the first animateIn after a pulse is
     * delayed.
     */
    private boolean animating;

    public ShuffleController(GameBoard board, MoveValidator validator) {
        this.board = board;
        this.validator = validator;
    }

    /**
     * True when the board holds no run of three and at least one swap makes a match.
     */
    private boolean isStable() {
        int x;
        int y;
        int length;
        for (x = 0; x < 8; x++) {
            for (y = 0; y < 8; y++) {
                // Cells failing GameBoard.canMatch break runs, and cells passing it must hold
                // a piece.
                this.matchScratch[x][y] = GameBoard.canMatch(this.board.getTile(x, y));
            }
        }
        for (x = 0; x < 8; x++) {
            y = 0;
            while (y <= 8 - 3) {
                if (this.matchScratch[x][y]) {
                    int color = this.board.getTile(x, y).getGem().getGemType();
                    length = 1;
                    for (y++; y < 8; y++) {
                        if (this.matchScratch[x][y] && this.board.getTile(x, y).getGem().getGemType() == color) {
                            length++;
                        } else {
                            break;
                        }
                    }
                    // A run already on the board makes it unstable before any swap is tried.
                    if (length >= 3) {
                        return false;
                    }
                } else {
                    y++;
                }
            }
        }
        for (y = 0; y < 8; y++) {
            x = 0;
            while (x <= 8 - 3) {
                if (this.matchScratch[x][y]) {
                    int color = this.board.getTile(x, y).getGem().getGemType();
                    length = 1;
                    for (x++; x < 8; x++) {
                        if (this.matchScratch[x][y] && this.board.getTile(x, y).getGem().getGemType() == color) {
                            length++;
                        } else {
                            break;
                        }
                    }
                    if (length >= 3) {
                        return false;
                    }
                } else {
                    x++;
                }
            }
        }
        // With no run left, the board is stable only if the validator finds a swap that makes a
        // match.
        return this.validator.hasMatchingSwap();
    }

    private void shuffleBoard(boolean stableOnly) {
        int x;
        int y;
        int i;
        int rounds = 0;
        // With stableOnly set and the board already stable, no round runs and the log shows 0.
        // Otherwise at least one round runs.
        if (!stableOnly || !isStable()) {
            do {
                rounds++;
                // Each round deals the whole shuffled pool again in x-major cell order. get(i++)
                // stays in range only while the pool holds at least one piece per movable cell.
                Collections.shuffle(this.tilePool, MathUtils.random);
                i = 0;
                for (x = 0; x < 8; x++) {
                    for (y = 0; y < 8; y++) {
                        if (this.movable[x][y]) {
                            this.board.getTile(x, y).setGem((GemActor) this.tilePool.get(i++));
                        }
                    }
                }
            } while (!isStable());
        }
        Log2.logDebug(this, "Shuffle " + rounds + " times");
        this.tilePool.clear();
    }

    public void shuffleMovable() {
        int x;
        int y;
        for (x = 0; x < 8; x++) {
            y = 8;
            while (--y >= 0) {
                Cell tile = this.board.getTile(x, y);
                if (tile.isEnabled() && tile.hasNoBox()) {
                    this.movable[x][y] = true;
                } else {
                    this.movable[x][y] = false;
                }
            }
        }
        for (x = 0; x < 8; x++) {
            for (y = 0; y < 8; y++) {
                if (this.movable[x][y]) {
                    // Pieces are added in the same x-major order in which shuffleBoard deals them.
                    GemActor piece = this.board.spawnGem(x, y);
                    this.tilePool.add(piece);
                }
            }
        }
        shuffleBoard(true);
        AudioManager.playSound(AudioManager.SFX_SHUFFLE);
    }

    public void shuffleAll() {
        int x;
        int y;
        for (x = 0; x < 8; x++) {
            for (y = 0; y < 8; y++) {
                GemActor piece = this.board.getTile(x, y).getGem();
                // Null and special pieces stay where they are; every other piece joins the pool.
                if (piece != null && !piece.isSpecial()) {
                    this.movable[x][y] = true;
                    this.tilePool.add(piece);
                } else {
                    this.movable[x][y] = false;
                }
            }
        }
        // Passing false forces at least one round even when the board is already stable.
        shuffleBoard(false);
        AudioManager.playSound(AudioManager.SFX_SHUFFLE);
    }

    /**
     * Animates the pieces into their cells, with a delay if the board was animated out before.
     */
    public void animateIn() {
        // The 0.22 s delay is longer than the 0.2 s fade in animatePulse, so pieces are moved only
        // after they have faded out.
        float d = this.animating ? 0.22F : 0.0F;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Cell tile = this.board.getTile(x, y);
                GemActor piece = tile.getGem();
                if (piece != null) {
                    // After a pulse the piece stays selected during the delay until DeselectAction
                    // clears it; otherwise it starts fully transparent.
                    if (this.animating) {
                        piece.setSelected(true);
                    } else {
                        piece.getColor().a = 0.0F;
                    }
                    // The middle step is instant: the piece shrinks to zero, turns transparent and
                    // moves to its cell, then grows and fades in over 0.3 s.
                    piece.addAction(Actions.sequence(Actions.delay(d),
                            Actions.parallel(Actions.scaleTo(0.0F, 0.0F), Actions.alpha(0.0F), Actions.moveTo(tile.getX(), tile.getY()),
                                    Actions.action(DeselectAction.class)),
                            Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.3F, Interpolation.sineOut),
                                    Actions.alpha(1.0F, 0.3F, Interpolation.sineOut))));
                }
            }
        }
        this.animating = false;
    }

    /**
     * Animates the board out of view.
     */
    public void animatePulse() {
        this.animating = true;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                GemActor piece = this.board.getTile(x, y).getGem();
                if (piece != null) {
                    // Resetting scale and alpha first makes the 0.2 s shrink start from full size
                    // and full opacity, whatever state the piece was in.
                    piece.setScale(1.0F, 1.0F);
                    piece.getColor().a = 1.0F;
                    piece.addAction(Actions.parallel(Actions.scaleTo(0.0F, 0.0F, 0.2F, Interpolation.sineOut),
                            Actions.alpha(0.0F, 0.2F, Interpolation.sineOut)));
                }
            }
        }
    }

    public void shuffleUnfixed() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                GemActor piece = this.board.getTile(x, y).getGem();
                if (piece != null && !piece.isSpecial()) {
                    this.movable[x][y] = true;
                    this.tilePool.add(piece);
                } else {
                    this.movable[x][y] = false;
                }
            }
        }
        // Same dealing as shuffleAll, but no shuffle sound is played.
        shuffleBoard(false);
    }

    /**
     * Turns off the selection of the piece it runs on.
     */
    private static class DeselectAction extends OneShotAction {

        /**
         * The cast needs the action to run on a GemActor, which holds for its use in animateIn.
         */
        @Override
        public void run() {
            ((GemActor) actor).setSelected(false);
        }
    }
}
