/*
 * One-shot step whose first act call runs GemSwap.finishSwap, unlocking both gems and pooling the
 * swap.
 */
package com.game.hp.diamond.rules;

import com.badlogic.gdx.scenes.scene2d.Action;

class SwapFinishAction extends Action {
    final GemSwap swap;

    SwapFinishAction(GemSwap action) {
        swap = action;
    }

    @Override
    public boolean act(float delta) {
        swap.finishSwap();
        return true;
    }

}
