/*
 * Turns a time-bonus gem into extra time. A clock sprite flies from the gem to the scene's bottom
 * middle. When it arrives, a pooled one-shot action credits time according to the game mode, and
 * then the sprite is removed.
 */
package com.game.hp.diamond.rules.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.actions.OneShotAction;
import com.game.hp.diamond.scenes.actions.RemoveActorAction;
import com.game.hp.diamond.scenes.widgets.RegionImage;
import com.game.hp.diamond.state.LevelState;
import com.game.hp.diamond.state.SaveData.TimedProgress;

class TimeBonus {
    public static void applyTimeBonus(GemActor actor) {
        // The effect is skipped only when the game is arcade and the level is paused; any other
        // mode still runs it while paused.
        if (!DiamondGame.gameData.isArcade() || !LevelState.paused) {
            float x = actor.getCenterX();
            float y = actor.getCenterY();
            ClockParticle clock = Pools.obtain(ClockParticle.class);
            clock.setup(x, y);
            GameScene2.currentScene().addToLayer(clock, 2);
            AudioManager.playSound(AudioManager.SFX_EFFECT_CLOCK);
        }
    }

    private static class TimeBonusUpdate extends OneShotAction {
        @Override
        public void run() {
            // case 2 credits bonus seconds to the timed level, case 3 adds time to the running clock
            switch (DiamondGame.gameData.getMode().ordinal() + 1) {
                case 2:
                    TimedProgress prog = DiamondGame.gameData.timedProgress;
                    // Adds a fifth of the level's table entry, truncated: an entry of 60 with a
                    // levelCount of 100 gives 112.
                    prog.levelCount = (int) (prog.levelCount + .2f * Rules.timeTable.lookup(prog.level));
                    break;

                case 3:
                    if (!LevelState.paused) {
                        LevelState.timeLeft += 5f;

                        // Example: 58 s left with a 60 s limit becomes 60, not 63.
                        if (LevelState.timeLeft > LevelState.timeLimit) {
                            LevelState.timeLeft = LevelState.timeLimit;
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private static class ClockParticle extends RegionImage implements Pool.Poolable {
        public void setup(float x, float y) {
            // The 36 px sprite is centred on (x, y), and its origin is at the centre so the 480°
            // spin turns in place. The move target is also offset by 18, so the centre lands on
            // the scene's middle and bottom values.
            setPosition(x - 18, y - 18);
            setSize(36f, 36f);
            setOrigin(18f, 18f);
            setSizeToRegion(false);

            setRegion(Assets.getEffectAtlas().findRegion("clock_particle"));

            this.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveTo(
                                    GameScene2.currentScene().getMiddleValue() - 18,
                                    GameScene2.currentScene().getBottomValue() - 18,
                                    0.7f, Interpolation.sine),
                            Actions.rotateBy(480, 0.7f)
                    ),
                    Actions.action(TimeBonusUpdate.class),
                    RemoveActorAction.obtain()
            ));
        }

        @Override
        public void reset() {
            setRegion(null);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // The tint is overwritten each frame with the scene's colour, so a colour action on
            // the particle has no effect.
            setColor(GameScene2.currentScene().getColor());
            super.draw(batch, parentAlpha);
        }
    }
}
