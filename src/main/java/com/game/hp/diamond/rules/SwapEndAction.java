/*
 * One-shot sequence step: its first act call runs GemSwap.releaseGems and reports completion.
 */
package com.game.hp.diamond.rules;

import com.badlogic.gdx.scenes.scene2d.Action;

class SwapEndAction extends Action {
    final GemSwap swap;
    SwapEndAction(GemSwap action) {
        swap = action;
    }

    @Override
    public boolean act(float delta) {
        swap.releaseGems();
        return true;
    }
}
