/*
 * Wraps a ParticleEffect as a stage actor that updates it in act and draws it in draw; setEffect
 * must be called before the stage first acts.
 */
package com.game.hp.diamond.scenes.effect;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleActor extends Actor {
	
	private ParticleEffect effect;

	public void setEffect(ParticleEffect e) {
		effect = e;
	}
	
	@Override
	public void act(float delta) {
		effect.update(delta);
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		effect.draw(batch);
	}
	
}
