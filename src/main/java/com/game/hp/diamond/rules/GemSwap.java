/*
 * Animates an exchange of two gems in two legs and returns the pooled GemSwap when it is done.
 * trySwap starts a pooled instance only when GemActor.trySwap returns false. beginSwap marks both
 * gems, links them to this swap and runs the first leg, which ends in releaseGems and then
 * onSwapTick. onSwapTick either aborts, if a gem began exploding during the leg, or runs
 * performSwap for a second leg that ends in finishSwap. Each leg reads its target cells before
 * linkGems exchanges the cells' gems. abortSwap, finishSwap and cancel each free the instance.
 */
package com.game.hp.diamond.rules;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.board.Cell;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.scenes.GameScene2;

public class GemSwap implements Pool.Poolable {
    private GemActor firstGem;
    private Action firstAction;

    private GemActor secondGem;
    private Action secondAction;

    /**
     * These callbacks are final and bound to this instance, so reset leaves them in place and a
     * pooled GemSwap reuses them on its next swap.
     */
    private final Action onTickAction = new SwapTickAction(this);
    private final Action onFinishAction = new SwapFinishAction(this);
    private final Action onEndAction = new SwapEndAction(this);

    /**
     * The move takes 0.3 s. The scale goes out over 0.15 s and, after a 0.15 s delay, back over
     * 0.15 s, so the gem is at scale 1 as it lands. Enlarge gives 1.11, otherwise 0.9. The cell
     * position is read once, when the action is created.
     */
    private static Action createSwapAction(Cell cell, boolean enlarge) {
        final float destX = cell.getX();
        final float destY = cell.getY();
        final float scale = enlarge ? 1.11f : .9f;

        return Actions.parallel(
                Actions.moveTo(destX, destY, 0.3f, Interpolation.sine),
                Actions.scaleTo(scale, scale, 0.15f, Interpolation.sineOut),
                Actions.delay(0.15f,
                        Actions.scaleTo(1f, 1f, 0.15f, Interpolation.sineIn)
                )
        );
    }

    /**
     * Snaps the gem to its cell's position, if it has a cell, and clears its marks, link and
     * scale, so an interrupted leg leaves no offset behind.
     */
    private void resetGem(GemActor gem) {
        gem.setMarked(false);
        gem.setSelected(false);
        gem.link = null;

        if (gem.getCell() != null) {
            gem.setX(gem.getCell().getX());
            gem.setY(gem.getCell().getY());
        }

        gem.setScale(1f);
    }

    /**
     * When GemActor.trySwap returns true, no animation runs and the board is resumed at once.
     */
    public static void trySwap(GemActor one, GemActor two) {
        if (!GemActor.trySwap(one, two)) {
            GemSwap action = Pools.obtain(GemSwap.class);
            action.firstGem = one;
            action.secondGem = two;
            action.beginSwap();
        } else {
            GameScene2.currentScene().resumeBoard();
        }
    }

    private void lockGem(GemActor gem) {
        gem.setMarked(false);
        gem.setSelected(true);
    }

    private void unlockGem(GemActor gem) {
        gem.setSelected(false);
        gem.link = null;
    }

    private void lockGemForSwap(GemActor gem) {
        gem.setMarked(true);
        gem.setSelected(true);
        gem.link = this;
    }

    /**
     * Runs after the first leg and releaseGems; a gem that started exploding ends the swap with no
     * second leg.
     */
    final void onSwapTick() {
        if (firstGem.isExploding() || secondGem.isExploding()) {
            abortSwap();
        } else {
            performSwap();
        }
    }

    private void releaseGem(GemActor gem) {
        gem.setSelected(false);
    }

    private void resetGemLinks(GemActor gem) {
        gem.setMarked(false);
        gem.link = null;
    }

    private void performSwap() {
        lockGem(firstGem);
        lockGem(secondGem);

        // Same leg shape as beginSwap, except that the end of the first gem's leg runs finishSwap
        // instead of the end and tick callbacks.
        firstAction = Actions.sequence(
                createSwapAction(secondGem.getCell(), true),
                onFinishAction
        );
        secondAction = createSwapAction(firstGem.getCell(), false);

        firstGem.addAction(firstAction);
        secondGem.addAction(secondAction);

        linkGems();
    }

    final void finishSwap() {
        unlockGem(firstGem);
        unlockGem(secondGem);
        Pools.free(this);
    }

    private void beginSwap() {
        lockGemForSwap(firstGem);
        lockGemForSwap(secondGem);

        // The enlarging first gem is drawn over the shrinking second one as they cross.
        firstGem.toFront();

        firstAction = Actions.sequence(
                createSwapAction(secondGem.getCell(), true),
                onEndAction,
                onTickAction
        );
        secondAction = createSwapAction(firstGem.getCell(), false);

        firstGem.addAction(firstAction);
        secondGem.addAction(secondAction);

        linkGems();
    }

    private void linkGems() {
        Cell cellOne = firstGem.getCell();
        Cell cellTwo = secondGem.getCell();

        cellOne.setGem(secondGem);
        cellTwo.setGem(firstGem);
    }

    final void releaseGems() {
        releaseGem(firstGem);
        releaseGem(secondGem);
    }

    private void abortSwap() {
        resetGemLinks(firstGem);
        resetGemLinks(secondGem);

        Pools.free(this);

        GameScene2.currentScene().resumeBoard();
    }

    public GemActor getFirstGem() {
        return firstGem;
    }

    @Override
    public void reset() {
        firstGem = null;
        secondGem = null;

        firstAction = null;
        secondAction = null;
    }

    /**
     * Stops the swap from outside: it removes both pending legs so no callback fires later, then
     * frees the instance.
     */
    public void cancel() {
        resetGem(firstGem);
        resetGem(secondGem);

        firstGem.removeAction(firstAction);
        secondGem.removeAction(secondAction);

        Pools.free(this);
    }

    public GemActor getSecondGem() {
        return secondGem;
    }
}
