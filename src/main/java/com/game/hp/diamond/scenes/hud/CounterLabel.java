/*
 * Shows the game score as drawn digits and animates each change: every act compares the live score
 * with the last one seen and, when it differs, retargets an inner tweener. The tweener eases the
 * displayed number from its current value to the new score over 0.6 seconds. Draw renders only the
 * tweener's current value, centred in the actor's width.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Numbers;
import com.game.hp.diamond.assets.NumbersBlackYellow;

public class CounterLabel extends Actor {

    private int shown;
    private final IntTweener animator = new IntTweener();

    public CounterLabel() {
        this(false);
    }

    /**
     * The small variant is 197 wide and the default is 280, both 74 high. Touch is disabled, so
     * taps pass through to actors below.
     */
    public CounterLabel(boolean small) {
        if (small) {
            this.setSize(197, 74);
        } else {
            this.setSize(280, 74);
        }
        this.setTouchable(Touchable.disabled);
    }

    private static int currentCount() {
        return DiamondGame.gameData.getScore();
    }

    /**
     * shown must be set before animator.reset, because the tweener copies shown into value, start
     * and target, which snaps the display to the score with no animation.
     */
    public void reset() {
        this.shown = currentCount();
        this.animator.reset();
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        int count = currentCount();
        if (this.shown != count) {
            this.shown = count;
            this.animator.setTarget(count);
        }
        this.animator.update(deltaTime);
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        // The batch colour is saved here and restored at the end, so tinting with this actor's
        // colour and parentAlpha does not carry into later draws.
        float originalColor = spriteBatch.getColor().toFloatBits();

        Color color = getColor();
        spriteBatch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        float x = getX();
        float y = getY();

        String label = String.valueOf(this.animator.value);
        float numberSize = Numbers.scale(20);
        float totalWidth = label.length() * numberSize;

        // Centers on the assumption that every digit is scale(20) wide, then shifts 30
        // right. Width 280 with 3 digits of width w gives offset (280 - 3w) / 2.
        float offset = (this.getWidth() - totalWidth) / 2;
        NumbersBlackYellow.draw(spriteBatch, label, x + 30 + offset, y + 27, 20);
        spriteBatch.setPackedColor(originalColor);
    }

    private class IntTweener {
        public int value;
        private int start;
        private int target;
        private float elapsed;
        public void reset() {
            this.value = shown;
            this.start = shown;
            this.target = shown;
            this.elapsed = 0;
        }

        /**
         * Example: start 100, target 200 and elapsed 0.3 give sineOut(0.5) ≈ 0.707, so 70.7 is
         * truncated to 70 and value becomes 170. After 0.6 s it lands exactly on target, and the
         * value test then skips all further work.
         */
        public void update(float deltaTime) {
            if (this.value != this.target) {
                this.elapsed += deltaTime;
                if (this.elapsed < 0.6F) {
                    this.value = (int) (Interpolation.sineOut.apply(this.elapsed / 0.6F) * (this.target - this.start)) + this.start;
                } else {
                    this.value = this.target;
                }
            }
        }

        /**
         * Starting from the value on screen rather than the old target lets a score change
         * arriving mid-animation continue without a jump.
         */
        public void setTarget(int value) {
            this.start = this.value;
            this.target = value;
            this.elapsed = 0;
        }
    }
}
