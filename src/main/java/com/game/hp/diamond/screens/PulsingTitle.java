/*
 * Region image that pulses its alpha each time it is drawn. The phase grows by frame time and
 * wraps at one second. Alpha follows a triangle from 0.4 up to 1.0 at phase 0.5 and back down;
 * phase 0.1 gives 0.52.
 */
package com.game.hp.diamond.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.game.hp.diamond.scenes.widgets.RegionImage;

class PulsingTitle extends RegionImage {

	private float alpha;
	private float phase;
	final MainMenuScreen owner;

	PulsingTitle(MainMenuScreen owner, TextureAtlas atlas, String name) {
		super(atlas, name);
		this.owner = owner;
	}

	private void updatePulse() {
		phase += Gdx.graphics.getDeltaTime();
		// The remainder keeps the wave in step after a long frame: phase 1.3 becomes 0.3.
		if (phase >= 1.0f) {
			phase %= 1.0f;
		}
		if (phase <= 0.5f) {
			alpha = 0.4f + phase * 1.2f;
		} else {
			alpha = 0.4f + (1.0f - phase) * 1.2f;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		updatePulse();
		Color color = getColor();
		color.a = alpha;
		setColor(color);
		super.draw(batch, parentAlpha);
	}

}
