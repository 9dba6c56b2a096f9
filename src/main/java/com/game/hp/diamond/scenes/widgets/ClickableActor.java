/*
 * Actor base whose listener fires a pooled ButtonEvent on each click, and which reports touch and
 * pressed state from its touchable setting and that listener.
 */
package com.game.hp.diamond.scenes.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Base class for UI widgets that can react to player touches.
 */
public class ClickableActor extends Actor {
    protected final ClickListener clickListener;

    public ClickableActor() {
        clickListener = new FireEventClickListener(this);
        addListener(clickListener);
    }

    public boolean isTouchEnabled() {
        // Only Touchable.enabled counts, so childrenOnly gives false.
        return getTouchable() == Touchable.enabled;
    }

    public boolean isPressed() {
        return clickListener.isPressed();
    }
}
