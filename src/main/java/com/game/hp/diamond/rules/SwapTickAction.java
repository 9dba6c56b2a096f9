/*
 * One-shot step whose first act call runs GemSwap.onSwapTick, which aborts or continues the swap.
 */
package com.game.hp.diamond.rules;

import com.badlogic.gdx.scenes.scene2d.Action;

class SwapTickAction extends Action {
    final GemSwap swap;

    SwapTickAction(GemSwap action) {
        swap = action;
    }

    @Override
    public boolean act(float delta) {
        swap.onSwapTick();
        return true;
    }
}
