/*
 * Pulsing overlay drawn over an inventory slot: each drawAt call advances a one-second timer and
 * draws the highlight region at the resulting alpha, 46 and 59 units past the slot position.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.render.SpriteDrawer;

public class Highlight extends Group {

	private TextureRegion highlightRegion;
	private float time;
	private float alpha;

	public Highlight() {

		setSize(0, 0);
		highlightRegion = Assets.getOverlayAtlas().findRegion("inventory_highlight");

	}

	/**
	 * Triangle wave: alpha rises from 0.4 at time 0 to 1.0 at 0.5 s and falls back, e.g. time 0.25
	 * gives 0.4 + 0.3 = 0.7; the modulo keeps time in [0, 1).
	 */
	private void updatePulse() {
		time += Gdx.graphics.getDeltaTime();
		if (time >= 1.0f) {
			time %= 1.0f;
		}
		if (time <= 0.5f) {
			alpha = 0.4f + 1.2f * time;
		} else {
			alpha = 0.4f + 1.2f * (1.0f - time);
		}
	}

	public void drawAt(Batch batch, int slotX, int slotY) {
		setVisible(true);

		setPosition(slotX, slotY);

		updatePulse();

		SpriteDrawer.beginDraw(batch);

		Color color = batch.getColor();
		color.a = alpha;
		batch.setColor(color);

		SpriteDrawer.drawRegion(batch, highlightRegion, 46 + getX(), 59
				+ getY());
		SpriteDrawer.endDraw(batch);
	}

}
