package com.game.hp.diamond.scenes.banner;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.widgets.RegionImage;

/**
 * run() notifies the scene through onFinishMode.
 */
class NoMoreMatchesBanner extends RegionImage implements Runnable {

    private int callbackId;

    public NoMoreMatchesBanner()
    {
        super(Assets.getMenuAtlas(), "no_more_matches");
        // A centred origin makes the closing scale grow about the middle of the image rather than
        // its corner.
        setOrigin(getWidth()/2.0f, getHeight()/2.0f);
        setTouchable(Touchable.disabled);
    }

    /**
     * Show the banner and queue run() to be called once it finishes animating.
     */
    public void show(int callback)
    {
        this.callbackId = callback;

        GameScene2.currentScene().addActor(this);

        // Clearing keeps a repeated show from stacking a second sequence. The earlier run() is
        // dropped and its callback id is replaced.
        clearActions();
        // Horizontally centred on a 480-wide area, starting at y 800.
        setPosition((480.0f - getWidth()) / 2.0f, 800.0f);
        setScale(1.0f); // the banner is scaled up at the end of its animation
        getColor().a = 1.0f;
        addAction(Actions.sequence(
                Actions.moveBy(0, -370, 0.50f, Interpolation.sineOut),
                Actions.moveBy(0, 30, 0.05f),
                Actions.moveBy(0, -20, 0.05f),
                Actions.moveBy(0, 15, 0.05f),
                Actions.moveBy(0, -10, 0.05f),
                Actions.moveBy(0, 5, 0.05f),
                Actions.delay(0.30f), // wait
                Actions.parallel(Actions.scaleTo(2f, 2f, 0.1f), Actions.fadeOut(0.1f)),
                Actions.run(this)));

        AudioManager.playSound(AudioManager.SFX_NO_MORE_MATCHES);
    }

    /** Removes the banner from the screen and notifies the current scene. */
    @Override
    public void run() {
        // Removed before notifying, so a callback that shows this banner again is not undone.
        remove();
        GameScene2.currentScene().onFinishMode(callbackId);
    }
}
