package com.game.hp.diamond.scenes.banner;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.widgets.RegionImage;

/**
 * run() notifies the scene through onRoundOver. The animation matches OutOfMovesBanner.
 */
public class OutOfTimeBanner extends RegionImage implements Runnable {

    private int callbackId;

    public OutOfTimeBanner()
    {
        super(Assets.getMenuAtlas(), "out_of_time");
        setTouchable(Touchable.disabled);
    }


    /**
     * Show the label and queue run() to be called once it finishes animating.
     */
    public void show(int callback)
    {
        this.callbackId = callback;

        GameScene2.currentScene().addActor(this);

        // Clearing keeps a repeated show from stacking sequences. The earlier run() is dropped and
        // callbackId is replaced.
        clearActions();
        setPosition(480.0f, (800.0f - getHeight()) / 2.0f);
        // Worked value: for an image 300 wide, (480 - 300)/2 - 10 - 480 = -400.
        addAction(Actions.sequence(
                Actions.delay(0.50f), // wait
                Actions.moveBy((480.0f - getWidth()) / 2.0f - 10.0f - 480.0f, 0.0f, 0.20f, Interpolation.sine),
                Actions.moveBy(20.0f, 0.00f, 0.08f),
                Actions.moveBy(-15.0f, 0.00f, 0.08f),
                Actions.moveBy(5.0f, 0.00f, 0.08f),
                Actions.delay(0.80f), // wait on banner
                Actions.moveBy(-800.0f, 0.00f, 0.20f, Interpolation.sineIn),
                Actions.delay(0.50f), // wait
                Actions.run(this)));

        AudioManager.playSound(AudioManager.SFX_OUT_OF_TIME);

    }

    /** Removes the label from the screen and notifies the current scene. */
    @Override
    public void run() {
        // Removed before notifying, so a callback that shows this banner again is not undone.
        remove();
        GameScene2.currentScene().onRoundOver(callbackId);
    }
}
