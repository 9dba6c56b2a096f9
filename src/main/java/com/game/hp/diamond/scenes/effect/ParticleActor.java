package com.game.hp.diamond.scenes.effect;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleActor extends Actor {
	
	private ParticleEffect effect;

	public void setEffect(ParticleEffect e) {
		effect = e;
	}
	
	@Override
	public void act(float delta) {
		// setEffect must run before the first act or draw, since both use effect unchecked.
		effect.a(delta);
		super.act(delta);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		effect.a(batch);
	}
	
}
