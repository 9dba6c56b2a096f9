package com.game.hp.diamond.scenes.booster;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.game.hp.diamond.screens.ArcadeScreen;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.util.KeyUtils;
import com.game.hp.diamond.scenes.BackgroundStage;
import com.game.hp.diamond.scenes.ButtonEvent;
import com.game.hp.diamond.scenes.ButtonFactory;
import com.game.hp.diamond.scenes.widgets.ImageButton;

/**
 * Base for popups that close through the screen's back handling. Extending classes get both the
 * close-button and back-key behaviour from handle.
 */
public abstract class PopupScene extends BackgroundStage implements EventListener {
    private ImageButton closeButton;
    public ArcadeScreen screen;

    protected PopupScene() {
        closeButton = ButtonFactory.createCloseButton(0);
        addActor(closeButton);
        addListener(this);
    }

    @Override
    public boolean handle(Event event) {
        // A press on the close button and a back key do the same thing. The method always returns
        // false, so the event is never marked handled here.
        if (event instanceof ButtonEvent) {
            if (event.getTarget() == closeButton) {
                AudioManager.playSound(AudioManager.SFX_BUTTON_1);
                screen.handleBack();
            } else if (KeyUtils.isBackEvent(event)) {
                AudioManager.playSound(AudioManager.SFX_BUTTON_1);
                screen.handleBack();
            }
        }
        return false;
    }
}
