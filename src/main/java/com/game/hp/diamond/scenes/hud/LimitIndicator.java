/*
 * Move or time limit readout for the level HUD, and the source of a colour and pulse other code
 * can read. getLimitRatio maps the remaining moves or seconds to 0..1, and getCurrentColor turns
 * that ratio into a blend along a four-stop gradient. Each draw advances updatePulse, a one-second
 * triangle wave that runs when the limit is nearly out, then draws the frame and number for the
 * level's limit type. animateMoves queues three grow-and-spring pulses that each add a move
 * through AddMoveAction. Frame regions are cached statically in LimitTextures and cleared by a
 * dispose hook.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.IntAction;
import com.game.hp.diamond.assets.AssetTask;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.NumbersBlueWhite;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.state.LevelState;
import com.game.hp.diamond.util.IntStrings;

public class LimitIndicator extends Actor {
	/**
	 * Four stops, from the first colour with plenty of limit left to the last when it is nearly
	 * used up; getCurrentColor indexes 0 to 3.
	 */
	private static final Color[] gradientColors;

	static {
		gradientColors = new Color[] { makeColor(23, 195, 229),
				makeColor(23, 229, 23), makeColor(229, 229, 23),
				makeColor(229, 57, 23) };
	}

	/**
	 * Pulse strength from updatePulse: 0 when idle, between 0.4 and 1.0 while warning.
	 */
	private float pulse;
	/**
	 * Phase within the one-second pulse cycle, in seconds.
	 */
	private float pulseTime;
	private IntAction valueAction;
	/**
	 * Reused by getCurrentColor, so callers get the same object each time and its values change on
	 * the next call.
	 */
	private final Color currentColor;

	public LimitIndicator() {
		super();
		this.valueAction = Actions.action(IntAction.class);
		this.currentColor = new Color();
		this.setPosition(0.0f, 653.0f);
		this.setTouchable(Touchable.disabled);
	}

	private static Color makeColor(int red, int green,
			int blue) {
		// Converts 0 to 255 channel values to libGDX's 0 to 1 floats with full alpha.
		return new Color(
				red / 255.0f, green / 255.0f,
				blue / 255.0f, 1.0f);
	}

	private static String formatTime(int totalSeconds) {
		int minutes = totalSeconds / 60;
		int seconds = totalSeconds % 60;
		// Seconds are not zero-padded: 65 gives 1:5.
		return String.valueOf(minutes) + ":" + seconds;
	}

	/**
	 * Ratio is 0 with plenty left, rises linearly over the band above five moves (or ten seconds),
	 * and keeps the starting 1.0 from there down; 10 moves gives (15 - 10) / 10 = 0.5.
	 */
	private static float getLimitRatio() {
		float result = 1.0f;

		switch (LevelState.levelType.limit) {
		default:
			// For other limit types this 0 replaces the starting 1, so after the fall-through the
			// result is 0 whenever five or fewer moves remain.
			result = 0.0f;
			// falls through to the moves rule
		case Moves: {
			float moves = LevelState.movesLeft;
			if (moves >= 15.0f) {
				result = 0.0f;
			} else if (moves > 5.0f) {
				result = (15.0f - moves) / 10.0f;
			}
			break;
		}
		case Time: {
			float time = LevelState.timeLeft;
			if (time >= 20.0f) {
				result = 0.0f;
			} else if (time > 10.0f) {
				// For example, 14 seconds left gives (20 - 14) / 10 = 0.6.
				result = (20.0f - time) / 10.0f;
			}
			break;
		}
		}

		return result;
	}

	private void updatePulse() {
		// A paused or won level stops and resets the pulse.
		if (!LevelState.paused && !LevelState.won) {
			switch (LevelState.levelType.limit) {
			case Moves:
				if (LevelState.movesLeft <= 5) {
					this.pulseTime += Gdx.graphics.getDeltaTime();

					if (this.pulseTime >= 1.0f) {
						// Modulo keeps the leftover fraction, so the cycle stays in step with
						// frame time.
						this.pulseTime %= 1.0f;

						if (LevelState.levelType.limit == Rules.LimitType.Time) {
							if (GameScene2.currentScene()
									.isIdle()
									&& GameScene2.currentScene().isFocused()) {
								AudioManager.playSound(AudioManager.SFX_WARNING);
							}
						}
					}

					// Triangle wave: 0.4 at the cycle start, 1.0 at half a second, back to 0.4; a
					// phase of 0.25 gives 0.7.
					if (this.pulseTime <= 0.5f) {
						this.pulse = this.pulseTime * 1.2f + 0.4f;
					} else {
						this.pulse = (1.0f - this.pulseTime) * 1.2f + 0.4f;
					}
				} else {
					this.pulse = 0.0f;
					this.pulseTime = 0.0f;
				}
				break;
			case Time:
				// The time pulse starts at 12 seconds left, two seconds before the ratio reaches
				// 1.
				if (LevelState.timeLeft <= 12.0f) {
					this.pulseTime += Gdx.graphics.getDeltaTime();

					if (this.pulseTime >= 1.0f) {
						this.pulseTime %= 1.0f;
						// Once per wrapped second the warning sound plays, but only while the
						// scene is idle and focused.
						if (LevelState.levelType.limit == Rules.LimitType.Time) {
							if (GameScene2.currentScene()
									.isIdle()
									&& GameScene2.currentScene().isFocused()) {
								AudioManager.playSound(AudioManager.SFX_WARNING);
							}
						}
					}

					if (this.pulseTime <= 0.5f) {
						this.pulse = this.pulseTime * 1.2f + 0.4f;
					} else {
						this.pulse = (1.0f - this.pulseTime) * 1.2f + 0.4f;
					}
				} else {
					this.pulse = 0.0f;
					this.pulseTime = 0.0f;
				}
				break;
			default: {
				this.pulse = 0.0f;
				this.pulseTime = 0.0f;
			}
			}
		} else {
			this.pulse = 0.0f;
			this.pulseTime = 0.0f;
		}
	}

	/**
	 * Only moves-limited levels animate. The same AddMoveAction object sits in all three pulses;
	 * its act keeps no state and returns true on each call, so each pulse adds one move 0.1 s into
	 * a 0.3 s grow to double size, followed by a 0.3 s elastic settle.
	 */
	public void animateMoves() {
		if (LevelState.levelType.limit == Rules.LimitType.Moves) {
			AddMoveAction action = new AddMoveAction(this);
			this.addAction(Actions.sequence(
					Actions.parallel(Actions.scaleTo(2.0f, 2.0f, 0.3f),
							Actions.sequence(Actions.delay(0.1f), action)),
					Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.elasticOut), Actions.parallel(
							Actions.scaleTo(2.0f, 2.0f, 0.3f),
							Actions.sequence(Actions.delay(0.1f), action)),
					Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.elasticOut), Actions.parallel(
							Actions.scaleTo(2.0f, 2.0f, 0.3f),
							Actions.sequence(Actions.delay(0.1f), action)),
					Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.elasticOut)));
		}
	}

	public Color getCurrentColor() {
		float limitRatio = getLimitRatio();

		// Exact 0 and 1 take the end stops directly.
		if (limitRatio == 0.0f) {
			this.currentColor.set(gradientColors[0]);
		} else if (limitRatio == 1.0f) {
			this.currentColor.set(gradientColors[3]);
		} else {
			// blend the two neighbouring gradient colors
			limitRatio *= 3.0f;
			// Ratios here lie strictly between 0 and 1, so after scaling by 3 the whole part is 0
			// to 2 and whole + 1 stays within the array. Example: ratio 0.5 becomes 1.5, an even
			// mix of stops 1 and 2.
			int whole = (int) limitRatio;
			int wholePlusOne = whole + 1;

			float fraction = limitRatio - whole;
			float negativeFraction = 1.0f - fraction;
			this.currentColor.set(
					gradientColors[whole]
							.r
							* negativeFraction
							+ gradientColors[wholePlusOne].r
							* fraction,
					gradientColors[whole]
							.g
							* negativeFraction
							+ gradientColors[wholePlusOne].g
							* fraction,
					gradientColors[whole].b
							* negativeFraction
							+ gradientColors[wholePlusOne].b
							* fraction, 1.0f);
		}

		return this.currentColor;
	}

	public float getCenterX() {
		return 410.0f + this.getX();
	}

	public float getCenterY() {
		return 12.0f + this.getY();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		LimitTextures.load();

		float x = this.getX();
		float y = this.getY();

		// The pulse advances only while this actor is drawn, by the frame's delta time.
		this.updatePulse();

		switch (LevelState.levelType.limit) {
		case Moves:
			// The frame is drawn at fixed coordinates while the digits follow the actor position.
			batch.draw(LimitTextures.movesFrame, 380.0f, 670.0f);
			// Digits take the actor's scale, which is what makes the scale actions from
			// animateMoves show.
			NumbersBlueWhite.drawAlignedEx(
					batch,
					IntStrings.toText(LevelState.movesLeft),
					x + 370.0f, y + 83.5f,
                    20, NumbersBlueWhite.Align.Center, this.getScaleX(), this.getScaleY());
			break;
		case Time:
			batch.draw(LimitTextures.timeFrame, 380.0f, 655.0f);
			// Time is rounded up, so 0.2 seconds left shows 0:1.
			NumbersBlueWhite.drawAligned(
					batch,
					formatTime((int) Math.ceil(LevelState.timeLeft)),
					x + 370.0f, y + 83.5f, 20, NumbersBlueWhite.Align.Center);
			break;
		default:
			break;
		}
	}

	public float getPulse() {
		return this.pulse;
	}

	/**
	 * Regions load from the level atlas on first draw; a null movesFrame means not loaded, and the
	 * dispose hook clears both so the next draw fetches them again.
	 */
	private static class LimitTextures implements AssetTask {
		public static TextureRegion movesFrame;
		public static TextureRegion timeFrame;

		static {
			Assets.addDisposeHook(new LimitTextures());
		}

		public static void load() {
			if (movesFrame == null) {
				TextureAtlas gameAtlas = Assets.getLevelAtlas();
				movesFrame = gameAtlas.findRegion("limit_moves_frame");
				timeFrame = gameAtlas.findRegion("limit_time_frame");
			}
		}

		@Override
		public void run() {
			movesFrame = null;
			timeFrame = null;
		}
	}
}
