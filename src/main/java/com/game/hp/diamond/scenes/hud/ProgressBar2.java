/*
 * Draws a bar whose fill follows a 0 to 1 ratio chosen by the current game mode, easing the drawn
 * fill toward each new ratio over 0.6 s. act recomputes the ratio every frame and retargets the
 * inner tweener only when the ratio changes. draw renders the tweened value, clamped, under the
 * bar frame. In timed mode, once the remaining fraction is 0.15 or less, draw also pulses a glow
 * above the bar and can play a warning once per second.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.state.LevelState;
import com.game.hp.diamond.state.SaveData.ModeProgress;
import com.game.hp.diamond.state.SaveData.TimedProgress;

public class ProgressBar2 extends Actor {

    private TextureRegion barRegion;
    private TextureRegion glowRegion;
    private NinePatch fillPatch;
    private float lastRatio;

    public ProgressBar2() {
        this.setSize(480, 202);
        this.setTouchable(Touchable.disabled);
    }

    private static float computeRatio() {
        float ratio = 0;
        // Cases follow the declaration order of the game mode constants
        switch (DiamondGame.gameData.getMode().ordinal()) {
            case 0:
                ratio = ratioFromProgress();
                break;
            case 1: {
                ratio = ratioFromRemaining();
                break;
            }
            case 2: {
                ratio = ratioFromTotals();
                break;
            }
            default:break;
        }
        return ratio;
    }

    @Deprecated
    private static float ratioFromTotals(){
        return LevelState.timeLeft / LevelState.timeLimit;
    }
    private static float ratioFromProgress(){
        ModeProgress modeProgress = DiamondGame.gameData.arcadeProgress;
        return modeProgress.levelCount / Rules.progressGoals.goalFor(modeProgress.level);
    }

    /**
     * Goes negative once timeAccum exceeds levelCount; clamp01 then pins the drawn fill at 0.
     */
    private static float ratioFromRemaining() {
        TimedProgress timedProgress = DiamondGame.gameData.timedProgress;
        return (timedProgress.levelCount - timedProgress.timeAccum) / Rules.timeLimits.limitFor(timedProgress.level);
    }

    /**
     * NaN fails both tests and is returned unchanged.
     */
    private static float clamp01(float f){
        if (f > 1)
            f = 1;
        else if (f < 0)
            f = 0;
        return f;
    }

    private final Color tint = new Color();
    private float pulseAlpha;
    private float pulseTime;
    // Blinks the glow and ticks once a second while little time remains
    private void updatePulse() {
        // pulseTime wraps once per second, and only that wrap can play the warning, and only while
        // the scene is idle and focused. The %= keeps the overflow, so a long frame that reaches
        // 1.3 continues from 0.3.
        if (DiamondGame.gameData.isTime() && this.ratioFromRemaining() <= 0.15F) {
            this.pulseTime += Gdx.graphics.getDeltaTime();
            if (this.pulseTime >= 1) {
                this.pulseTime %= 1;
                if(GameScene2.currentScene().isIdle() && GameScene2.currentScene().isFocused()) {
                    AudioManager.playSound(AudioManager.SFX_WARNING);
                }
            }
            // This is a triangle wave that rises from 0.4 to 1.0 at half a second and falls back.
            // For example, pulseTime 0.25 and 0.75 both give 0.7.
            if (this.pulseTime <= 0.5F) {
                this.pulseAlpha = 0.4F + this.pulseTime * 1.2F;
            } else {
                this.pulseAlpha = 0.4F + (1 - this.pulseTime) * 1.2F;
            }
        } else {
            // Leaving the low state resets the phase, so the glow next starts dim and the first
            // warning comes a full second later.
            this.pulseAlpha = 0;
            this.pulseTime = 0;
        }
    }

    /**
     * Refills and returns the same Color instance on every call, so all callers share one object.
     * It holds the fixed RGB constant with alpha 1.
     */
    public Color getTint() {
        Color.rgb888ToColor(this.tint, 0x1eef2e);
        this.tint.a = 1;
        return this.tint;
    }

    private final ValueTweener tweener = new ValueTweener();

    @Override
    public void act(float delta) {
        super.act(delta);
        float ratio = computeRatio();
        // Retargeting only when the ratio changes keeps the tween from restarting every frame. The
        // comparison is an exact float test.
        if (this.lastRatio != ratio) {
            this.lastRatio = ratio;
            this.tweener.setTarget(ratio);
        }
        this.tweener.update(delta);
    }

    /**
     * Uses the live ratio, not the tweened one, so it gives where the fill is heading. The fill
     * starts at x+106 and is 54+182r wide, so it ends at x+160+182r. This returns that end minus
     * 5; for example, r = 0.5 gives x+246.
     */
    public float getFillEndX() {
        return getX() + 160 + 182 * clamp01(computeRatio()) - 5;
    }

    public float getPulseY() {
        return 159 + getY();
    }
    public float getPulseAlpha() {
        return this.pulseAlpha;
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        SpriteDrawer.beginDraw(spriteBatch);

        // The pulse is advanced from draw with the graphics delta, so its timing follows rendered
        // frames rather than act's delta.
        this.updatePulse();
        if (this.pulseAlpha > 0) {
            spriteBatch.setColor(1, 1, 1, this.pulseAlpha);
            spriteBatch.draw(this.glowRegion, this.getX(), this.getPulseY());
        }

        Color color = getColor();
        spriteBatch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // The fill is drawn before the bar frame so the frame covers it. At ratio 0 the patch is
        // still 54 wide.
        this.fillPatch.draw(spriteBatch, this.getX() + 106, this.getY() + 140, 182 * clamp01(this.tweener.value) + 54, 38);
        spriteBatch.draw(this.barRegion, this.getX(), this.getY(), this.getWidth(), this.getHeight());

        SpriteDrawer.endDraw(spriteBatch);
    }

    public void reset(){
        // lastRatio must be set first, because the tweener's reset copies it, which snaps the fill
        // to the current ratio.
        this.lastRatio = computeRatio();
        this.tweener.reset();
    }

    private class ValueTweener {
        public float value;
        private float start;
        private float target;
        private float elapsed;
        private ValueTweener(){}

        public void reset() {
            this.value = lastRatio;
            this.start = lastRatio;
            this.target = lastRatio;
            this.elapsed = 0;
        }

        public void setTarget(float value) {
            this.start = this.value;
            this.target = value;
            this.elapsed = 0;
        }

        /**
         * Uses the same easing as the score counter but without truncation. Values outside 0 to 1
         * are kept here and clamped only when drawn.
         */
        public void update(float deltaTime) {
            if (this.value != this.target) {
                this.elapsed += deltaTime;
                if (this.elapsed < 0.6F) {
                    this.value = this.start + (Interpolation.sineOut.apply(this.elapsed / 0.6F) * (this.target - this.start));
                } else {
                    this.value = this.target;
                }
            }
        }
    }
}
