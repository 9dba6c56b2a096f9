/*
 * Plays the level-complete banner. show adds the group to the current scene, slides two text
 * images in from opposite sides, jitters them, holds them and slides them off to the left, fades a
 * fire image in and out, and plays a sound. A separate 1.8 s delay on the group itself then calls
 * run, which removes the group and passes the stored id to the scene's onTimedSwap. A second show
 * before run fires replaces the stored id.
 */
package com.game.hp.diamond.scenes.banner;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.widgets.RegionImage;

class LevelCompleteBanner extends Group implements Runnable {

    private int callbackId;

    private RegionImage fireEffect;

    private RegionImage levelText;
    private RegionImage completeText;


    public LevelCompleteBanner()
    {
        setTouchable(Touchable.disabled);

        final TextureAtlas atlas = Assets.getMenuAtlas();

        fireEffect = new RegionImage(atlas, "level_complete_fire");
        addActor(fireEffect);

        levelText = new RegionImage(atlas, "level(complete)");
        addActor(levelText);

        completeText = new RegionImage(atlas, "complete");
        addActor(completeText);
    }

    /**
     * Show the banner and queue run() to be called after 1.8 seconds.
     */
    public void show(int callback)
    {
        // Kept until run, which fires from the group's own 1.8 s delay action.
        this.callbackId = callback;

        GameScene2.currentScene().addActor(this);

        // Clearing first makes a repeated show restart the 1.8 s timer instead of queuing a second
        // run.
        clearActions();
        addAction(Actions.delay(
                1.80f, // length
                Actions.run(this)));

        levelText.clearActions();
        // moveBy is relative, so the start position is reset on every show: x goes from -334 to 8,
        // jitters to -7, and after the pause leaves at -487, all within 1.3 s.
        levelText.setPosition(-334.0f, 408.0f);
        levelText.addAction(Actions.sequence(
                Actions.moveBy(342.0f, 0, 0.50f, Interpolation.sineOut),
                Actions.moveBy(-20.0f, 0, 0.06f),
                Actions.moveBy(15.0f, 0, 0.06f),
                Actions.moveBy(-10.0f, 0, 0.03f),
                Actions.delay(0.35f), // wait
                Actions.moveBy(-480.0f, 0, 0.30f, Interpolation.sineIn)));

        completeText.clearActions();
        // This is the mirrored path from the right: x goes from 480 to 148, jitters to 163, then
        // moves off to -357.
        completeText.setPosition(480.0f, 408.0f);
        completeText.addAction(Actions.sequence(
                Actions.moveBy(-332.0f, 0, 0.50f, Interpolation.sineOut),
                Actions.moveBy(20.0f, 0, 0.06f),
                Actions.moveBy(-15.0f, 0, 0.06f),
                Actions.moveBy(10.0f, 0, 0.03f),
                Actions.delay(0.35f), // wait
                Actions.moveBy(-520.0f, 0, 0.30f, Interpolation.sineIn)));

        AudioManager.playSound(AudioManager.SFX_LEVEL_COMPLETE);

        fireEffect.clearActions();
        fireEffect.setPosition(48, 260);
        // Alpha starts at 0 so the 0.5 s fade-in begins from invisible; the whole fade takes 1.2
        // s, ending before run.
        fireEffect.getColor().a = 0.0f;
        fireEffect.addAction(Actions.sequence(
                Actions.alpha(1, 0.5f),
                Actions.delay(0.2f),
                Actions.alpha(0.0f, 0.5f)));
    }


    /** Removes the banner from the screen and notifies the current scene. */
    @Override
    public void run()
    {
        remove();
        GameScene2.currentScene().onTimedSwap(callbackId);
    }
}
