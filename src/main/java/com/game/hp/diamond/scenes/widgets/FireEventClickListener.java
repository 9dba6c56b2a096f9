package com.game.hp.diamond.scenes.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.scenes.ButtonEvent;

/**
 * Click listener that fires a pooled ButtonEvent when clicked.
 */
class FireEventClickListener extends ClickListener {
    final ClickableActor owner;

    FireEventClickListener(ClickableActor owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        ButtonEvent ev = Pools.obtain(ButtonEvent.class);
        event.getListenerActor().fire(ev);
        // ev goes to Pools.free as soon as fire returns, so handlers should use it only during their
        // own call.
        Pools.free(ev);
    }

}
