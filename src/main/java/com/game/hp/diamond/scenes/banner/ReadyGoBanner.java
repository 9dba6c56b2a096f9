/*
 * Draws the level-start banner as a single actor. show picks an icon, a label and a number string
 * from the level type and LevelState, and records a layout code in mode. It then slides the banner
 * in from the right, holds it, and shrinks and fades it toward (275, 725). draw scales every part
 * from the actor's bottom-left corner. When the sequence ends, run removes the actor, passes the
 * stored id to the scene's onReset and plays the level-begin sound.
 */
package com.game.hp.diamond.scenes.banner;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.FontsYellow;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.state.LevelState;

import java.util.Locale;

class ReadyGoBanner extends Actor implements Runnable {

    private int callbackId;
    private TextureRegion bannerRegion;

    private TextureRegion iconRegion, labelRegion;

    private String text;

    /**
     * This layout code is read by draw: modes 1, 2 and 4 start the text at x 322, mode 31 at 132,
     * and modes 32 or 33 at 144, before scaling.
     */
    public int mode=0;

    public ReadyGoBanner()
    {
        final TextureAtlas atlas = Assets.getMenuAtlas();
        // The width of 502 feeds the centring math in show; with a height of 2, the banner starts
        // at y = (800 - 2) / 2 = 399.
        setSize(502.0f, 2.0f);
        setTouchable(Touchable.disabled);
        bannerRegion = atlas.findRegion("ready_go_arcade");
    }


    /**
     * Show the "Ready Go!" banner with the variant for the current level type,
     * and queue run() to be called once it finishes animating.
     *
     * @param callback the id passed back to the scene once the banner finishes animating.
     */
    public void show(int callback)
    {
        this.callbackId = callback;

        // Cases use ordinal + 1, so the first levelType constant maps to case 1; any higher
        // ordinal falls to default, which sets neither mode, the regions nor the text.
        switch(LevelState.levelType.ordinal() + 1)
        {
            case 1: {
                mode = 1;
                iconRegion = Assets.getMenuAtlas().findRegion("ready_go_flip");
                labelRegion = Assets.getMenuAtlas().findRegion("ready_go_bricks");
                text = String.format(Locale.US, "%d", LevelState.movesLimit);
                break;
            }
            case 2: {
                mode = 2;
                iconRegion = Assets.getMenuAtlas().findRegion("ready_go_object");
                labelRegion = Assets.getMenuAtlas().findRegion("ready_go_stars");
                text = String.format(Locale.US, "%d", LevelState.movesLimit);
                break;
            }
            case 3: {
                iconRegion = Assets.getMenuAtlas().findRegion("ready_go_score");
                labelRegion = Assets.getMenuAtlas().findRegion("ready_go_points");

                // the padding keeps the two numbers aligned with the label graphics
                if (LevelState.scoreGoal >= 10000) {
                    mode = 31;
                    text = String.format(Locale.US, "%d             %d", LevelState.scoreGoal, LevelState.movesLimit);
                } else if (LevelState.scoreGoal >= 1000) {
                    // For example, a scoreGoal of 2500 lands here, giving "2500", fourteen spaces,
                    // then the moves limit.
                    mode = 32;
                    text = String.format(Locale.US, "%d              %d", LevelState.scoreGoal, LevelState.movesLimit);
                } else {
                    mode = 33;
                    text = String.format(Locale.US, " %d               %d", LevelState.scoreGoal, LevelState.movesLimit);
                }
                break;
            }
            case 4: {
                mode = 4;
                iconRegion = Assets.getMenuAtlas().findRegion("ready_go_flip");
                labelRegion = Assets.getMenuAtlas().findRegion("ready_go_seconds");
                text = String.format(Locale.US, "%d", LevelState.timeLimit);
                break;
            }
            default: break;
        }

        GameScene2.currentScene().addActor(this);

        clearActions();
        // With width 502, the first move is (480 - 502) / 2 - 10 - 480 = -501, so x goes from 480
        // to -21, and the +20, -15, +5 jitter ends it at -11.
        setPosition(480.0f, (800.0f - getHeight()) / 2.0f);
        // Scale and alpha are reset because the previous run left them at 0.4 and 0.
        setScale(1.0f); // the banner is scaled down at the end of its animation
        getColor().a = 1.0f;
        // The sequence lasts 2.44 s; in the last 0.5 s the move, the shrink and the fade run
        // together, with the fade taking only the final 0.1 s.
        addAction(Actions.sequence(
                Actions.delay(0.50f), // wait
                Actions.moveBy((480.0f - getWidth())/2.0f - 10.0f  - 480.0f, 0, 0.20f, Interpolation.sine),
                Actions.moveBy(20.0f, 0.00f, 0.08f),
                Actions.moveBy(-15.0f, 0.00f, 0.08f),
                Actions.moveBy(5.0f, 0.00f, 0.08f),
                Actions.delay(1.00f), // wait
                Actions.parallel(
                        Actions.moveTo(275.0f, 725.0f, 0.50f, Interpolation.sineIn),
                        Actions.scaleTo(0.4f, 0.4f, 0.50f, Interpolation.sineIn),
                        Actions.delay(0.4f, Actions.fadeOut(0.1f))),
                Actions.run(this)));
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        final float x     =    getX();
        final float y     =    getY();
        final float scale =   getScaleX();

        SpriteDrawer.beginDraw(batch);

        // Using the actor's colour lets the fadeOut action dim the regions drawn below.
        batch.setColor(getColor());
        batch.draw(bannerRegion, x, y,
                502.0f * scale, 92.0f * scale);

        // Offsets are multiplied by scale so the icon keeps its place on the banner as it shrinks
        // to 0.4.
        batch.draw(iconRegion, x + 12 * scale, y + 4f * scale,
                82.0f * scale, 83.0f * scale);

        batch.draw(labelRegion, x + 0f * scale, y + 0f * scale,
                502.0f * scale, 92.0f * scale);

        // Modes 1, 2 and 4 share one text position; the score modes start further left because
        // their text holds two numbers.
        if(mode == 1) {
            FontsYellow.drawText(batch, text, x + 322 * scale, y + 39 * scale,14 * scale);
        }else if(mode == 2) {
            FontsYellow.drawText(batch, text, x + 322 * scale, y + 39 * scale,14 * scale);
        }else if(mode == 4) {
            FontsYellow.drawText(batch, text, x + 322 * scale, y + 39 * scale,14 * scale);
        }else if(mode == 31) {
            FontsYellow.drawText(batch, text, x + 132 * scale, y + 39 * scale,14 * scale);
        } else if(mode == 32 || mode == 33) {
            FontsYellow.drawText(batch, text, x + 144 * scale, y + 39 * scale,14 * scale);
        }
        SpriteDrawer.endDraw(batch);
    }

    /** Removes this banner, notifies the current scene and plays a sound. */
    @Override
    public void run()
    {
        // The sound plays only after onReset returns.
        remove();
        GameScene2.currentScene().onReset(callbackId);
        AudioManager.playSound(AudioManager.SFX_LEVEL_BEGIN);
    }
}
