/*
 * Base for full-screen panels with a content area and a back button near the top-right corner. It
 * listens to its own events: a press on the back button or a back key event plays a click and
 * calls onClose, which by default returns to the previous screen and which subclasses may
 * override.
 */
package com.game.hp.diamond.scenes;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.scenes.widgets.ImageButton;
import com.game.hp.diamond.util.KeyUtils;

public abstract class GameScene extends BackgroundStage implements EventListener {
    private ImageButton closeButton;
    private Group contentGroup;

    public GameScene() {
        addListener(this);
        this.contentGroup = new Group();
        // Actors added through addContent are placed relative to this 390 by 472 area at (45,
        // 129).
        this.contentGroup.setBounds(45.0f, 129.f, 390.0f, 472.0f);
        addActor(this.contentGroup);
        this.closeButton = ButtonFactory.createMidBackButton(0);
        this.closeButton.setPosition(410.0f, 730.0f);
        addActor(this.closeButton);
    }

    public void onClose() {
        DiamondGame.instance.goBack();
    }

    public void addContent(Actor actor) {
        this.contentGroup.addActor(actor);
    }

    @Override
    public boolean handle(Event event) {
        if (event instanceof ButtonEvent || KeyUtils.isBackEvent(event)) {
            if (event.getTarget() == this.closeButton) {
                AudioManager.playSound(AudioManager.SFX_BUTTON_1);
                onClose();
            } else if (KeyUtils.isBackEvent(event)) {
                AudioManager.playSound(AudioManager.SFX_BUTTON_1);
                onClose();
            }
        }
        // Always false, so this listener never marks the event as handled.
        return false;
    }
}
