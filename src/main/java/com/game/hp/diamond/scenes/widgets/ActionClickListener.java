/*
 * Runs a WobbleImage's clickAction when a touch on that image is released, by adding the action to
 * the image.
 */
package com.game.hp.diamond.scenes.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ActionClickListener extends ClickListener {
    final WobbleImage owner;

    ActionClickListener(WobbleImage owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        super.touchDown(event, x, y, pointer, button);
        // Wait for touch up before executing action.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);

        // The action is added on each touch up this listener receives, wherever the pointer was
        // released, and nothing happens when the owner has no clickAction.
        if (owner.clickAction != null) {
            owner.addAction(owner.clickAction);
        }
    }
}
