/*
 * Non-touchable goal_achieved image, rotated 45 degrees about its middle, that pops in with a zoom
 * and fade on showBanner and disappears on hideBanner.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.scenes.widgets.RegionImage;

public class GoalBanner extends RegionImage {

	public GoalBanner() {
		super(Assets.getLevelAtlas(), "goal_achieved");
		setTouchable(Touchable.disabled);

		setPosition(-20, 695.0f);
		setSize(180, 59);
		setOrigin(90.0f, 29.9f);
		setRotation(45);
	}

	public void hideBanner() {
		setVisible(false);
		// Clearing actions stops a half-run entrance animation from continuing while hidden.
		clearActions();
	}
	
	public void showBanner(){
		// An already-visible banner returns early, so a repeated call does not restart the
		// animation.
		if (isVisible())
			return;
		setVisible(true);
		clearActions();
		setScale(7);
		getColor().a = 0;

		// Starts at scale 7 and alpha 0, reaches alpha 0.4 over 0.3 s, waits 0.1 s, then fades to
		// full and shrinks to scale 1 together.
		addAction(Actions.sequence(Actions.alpha(0.4f, 0.3f),
				Actions.delay(
						0.1f,
						Actions.parallel(Actions.fadeIn(0.2f, Interpolation.pow3),
								Actions.scaleTo(1, 1, 0.25f, Interpolation.pow3)))));

	}

}
