/*
 * Score bar for the level HUD with a star at each of three score thresholds. layout reads the
 * level's thresholds into static fields and places the stars along the bar in proportion to the
 * target score; it must run before act or draw, since both divide by those values. Each act
 * recomputes the band value, starts a pop-in for any hidden star whose threshold the score has
 * reached, and sets the fill ratio. draw renders the track and a fill cropped to that ratio,
 * advances a pulse while double scoring is on, then draws the stars over the bar.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.rules.scoring.ScoreKeeper;
import com.game.hp.diamond.scenes.widgets.RegionImage;
import com.game.hp.diamond.state.LevelState;

/**
 * Score bar with three star markers. Marker positions come from the level's thresholds, and the
 * fill follows LevelState.score against targetScore.
 */
public class ProgressBar extends Group {
	/**
	 * Thresholds are static, so every instance shares the level's values; they are zero until
	 * layout runs, and computeAngle would then divide by zero.
	 */
	private static int firstStarScore;
	private static int targetScore;
	private static int secondStarScore;
	/**
	 * Filled fraction of the bar: score over targetScore, capped at 1.
	 */
	float fillRatio;
	/**
	 * Alpha of the double-score pulse, between 0.2 and 0.3.
	 */
	private float pulseAlpha;
	private float pulseTime;
	/**
	 * Last band value from computeAngle.
	 */
	private float glowLevel;
	private float phase = 0.0f;

	private RegionImage firstStarOn;
	private RegionImage secondStarOn;
	private RegionImage goalStarOn;

	private RegionImage firstStarOff;
	private RegionImage secondStarOff;
	private RegionImage goalStarOff;

	private TextureRegion progressTrack;
	private TextureRegion progressFill;

	public ProgressBar() {
		TextureAtlas textureatlas = Assets.getLevelAtlas();
		this.setSize(180.0f, 26.0f);
		this.setTouchable(Touchable.disabled);

		// The gamestar1 images are added first, so the gamestar0 images added after them draw on
		// top when shown.
		firstStarOn = new RegionImage(textureatlas, "gamestar1");
		this.addActor(firstStarOn);

		secondStarOn = new RegionImage(textureatlas, "gamestar1");
		this.addActor(secondStarOn);

		goalStarOn = new RegionImage(textureatlas, "gamestar1");
		this.addActor(goalStarOn);

		firstStarOff = new RegionImage(textureatlas, "gamestar0");
		this.addActor(firstStarOff);

		secondStarOff = new RegionImage(textureatlas, "gamestar0");
		this.addActor(secondStarOff);

		goalStarOff = new RegionImage(textureatlas, "gamestar0");
		this.addActor(goalStarOff);

		progressTrack = textureatlas.findRegion("progress1");
		progressFill = textureatlas.findRegion("progress2");
	}

	/**
	 * Picks the band the score lies in, then adds 30 for each whole band width covered. For a
	 * non-negative score the quotient is 0 in the lower two bands, so the result is one of 0, 30,
	 * 60 or 90.
	 */
	private static float computeAngle() {
		int score = LevelState.score;
		int divisor;
		float angle;
		if (score >= secondStarScore) {
			score -= secondStarScore;
			divisor = targetScore - secondStarScore;
			angle = 60.0f;
		} else {
			if (score >= firstStarScore) {
				score -= firstStarScore;
				divisor = secondStarScore - firstStarScore;
				angle = 30.0f;
			} else {
				divisor = firstStarScore;
				angle = 0.0f;
			}
		}

		// integer division of the score within its band
		angle += 30.0f * (score / divisor);
		// With thresholds 1000/2000/3000 and score 2500, the result is 60 + 30*(500/1000) = 60.
		// If targetScore equals secondStarScore, reaching it divides by zero and throws.
		return angle >= 90.0f ? 90.0f : angle;
	}

	private void updatePulse() {
		this.pulseTime += Gdx.graphics.getDeltaTime();

		// Half-second cycle; modulo keeps the leftover time.
		if (this.pulseTime >= 0.5f) {
			this.pulseTime %= 0.5f;
		}

		// Triangle wave from 0.2 up to 0.3 at a quarter second and back; a phase of 0.1 gives
		// 0.24.
		if (this.pulseTime <= 0.25f) {
			this.pulseAlpha = this.pulseTime * 0.4f + 0.2f;
		} else {
			this.pulseAlpha = (0.5f - this.pulseTime) * 0.4f + 0.2f;
		}
	}

	private void updateStars() {
		// A hidden gamestar0 star whose threshold is reached gets a pop-in: scale to zero, show,
		// then swing out to full size over half a second.
		if (!firstStarOff.isVisible()
				&& LevelState.score >= firstStarScore) {
			firstStarOff.addAction(Actions.sequence(Actions.scaleTo(0.0f, 0.0f),
					Actions.visible(true), Actions.scaleTo(1.0f, 1.0f, 
							0.5f, Interpolation.swingOut)));
		}
		if (!secondStarOff.isVisible()
				&& LevelState.score >= secondStarScore) {
			secondStarOff.addAction(Actions.sequence(Actions.scaleTo(0.0f,
					0.0f), Actions.visible(true), Actions.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.swingOut)));
		}
		if (!goalStarOff.isVisible()
				&& LevelState.score >= targetScore) {
			goalStarOff
					.addAction(Actions.sequence(
							Actions.scaleTo(0.0f, 0.0f), Actions.visible(true), Actions.scaleTo(
									1.0f, 1.0f, 0.5f, Interpolation.swingOut)));
		}
		// Float division: 1500 of 3000 fills half the bar.
		this.fillRatio = 1.0f * LevelState.score
				/ targetScore;
		if (this.fillRatio > 1.0f) {
			this.fillRatio = 1.0f;
		}
	}

	public void layout() {
		// Call for each new level before act or draw; it also hides the gamestar0 stars so they
		// can pop in again.
		firstStarScore = Rules.instance.getFirstStarScore(LevelState.levelNumber);
		secondStarScore = Rules.instance.getSecondStarScore(LevelState.levelNumber);
		targetScore = Rules.instance
				.getTargetScore(LevelState.levelNumber);
		firstStarOff.setVisible(false);
		// Star x is threshold over target across the 326-unit track, plus 60, minus 12 to match
		// the 12-unit origin; the float cast keeps the ratio from truncating to 0. Example: 1000
		// of 3000 gives 108.7 + 48 = 156.7.
		this.firstStarOff
				.setPosition(((float) firstStarScore 
						/ targetScore * 326.0f + 60.0f - 12.0f), 
						670.0f);
		this.firstStarOff.setOrigin(12.0f, 12.5f);
		this.secondStarOff.setVisible(false);
		this.secondStarOff
				.setPosition(((float) secondStarScore 
						/ targetScore * 326.0f + 60.0f - 12.0f), 
						670.0f);
		this.secondStarOff.setOrigin(12.0f, 12.5f);
		this.goalStarOff.setVisible(false);
		// This ratio is always 1, putting the goal star at 326 + 48 = 374.
		this.goalStarOff.setPosition(((float) targetScore
				/ targetScore * 326.0f + 60.0f - 12.0f), 670.0f);
		this.goalStarOff.setOrigin(12.0f, 12.5f);
		this.firstStarOn.setVisible(true);
		this.firstStarOn.setPosition(((float) firstStarScore / targetScore * 326.0f
				+ 60.0f - 12.0f), 670.0f);
		this.firstStarOn.setOrigin(12.0f, 12.5f);
		this.secondStarOn.setVisible(true);
		this.secondStarOn.setPosition(((float) secondStarScore / targetScore * 326.0f
				+ 60.0f - 12.0f), 670.0f);
		this.secondStarOn.setOrigin(12.0f, 12.5f);
		this.goalStarOn.setVisible(true);
		this.goalStarOn.setPosition(((float) targetScore / targetScore * 326.0f
				+ 60.0f - 12.0f), 670.0f);
		this.goalStarOn.setOrigin(12.0f, 12.5f);
		// Sets the band value for the new level's starting score.
		this.glowLevel = computeAngle();
	}

	@Override
	public void act(float delta) {
		// Child actions, including star pop-ins, run before updateStars checks visibility.
		super.act(delta);

		float angle = computeAngle();
		if (this.glowLevel != angle) {
			this.glowLevel = angle;
		}

		this.updateStars();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		SpriteDrawer.beginDraw(batch);
		Color color = this.getColor();
		batch.setColor(color.r, color.g,
				color.b, color.a * parentAlpha);

		// The pulse advances only while double scoring is on, so it resumes from its last phase
		// the next time.
		if (ScoreKeeper.isDoubleScore()) {
			this.updatePulse();
			if (this.pulseAlpha != 0.0f) {

				SpriteDrawer.beginDraw(batch);
				batch.setColor(1.0f, 1.0f,
						1.0f, this.pulseAlpha);
				SpriteDrawer.endDraw(batch);
			}
		}

		// Track and fill use fixed coordinates, not the group position.
		batch.draw(this.progressTrack, 70.0f, 670.0f,
				326.0f, 25.0f);
		// findRegion returns the atlas's own region, so this width persists and is seen by any
		// other holder of progress2. The cast truncates: a ratio of 0.5 gives 160 pixels.
		progressFill
				.setRegionWidth((int) (fillRatio * 321.0f));
		batch.draw(this.progressFill,
				73.0f, 674.0f, this.progressFill.getRegionWidth(),
				this.progressFill.getRegionHeight());

		SpriteDrawer.endDraw(batch);

		// Stars are drawn after the bar so they sit over it.
		super.draw(batch, parentAlpha);
	}
}
