/*
 * Image button whose alpha pulses on a one-second triangle wave advanced by frame time inside
 * draw, so the pulse runs only while the button is drawn. Alpha climbs from 0.4 to 1.0 in the
 * first half second and falls back in the second; phase 0.25 and phase 0.75 both give 0.7.
 */
package com.game.hp.diamond.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.game.hp.diamond.scenes.widgets.ImageButton;

class PulsingButton extends ImageButton {

	private float alpha;
	private float phase;
	final MainMenuScreen owner;

	PulsingButton(MainMenuScreen owner, int code) {
		super(code);
		this.owner = owner;
	}

	private void updatePulse() {
		phase += Gdx.graphics.getDeltaTime();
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
