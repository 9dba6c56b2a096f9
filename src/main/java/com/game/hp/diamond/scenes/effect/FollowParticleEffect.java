/*
 * A particle effect that moves to the target actor's position after each update; with target null
 * it stays put.
 */
package com.game.hp.diamond.scenes.effect;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class FollowParticleEffect extends ParticleEffect {
	
	public Actor target;

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		if(target != null) {
			setPosition(target.getX(), target.getY());
		}
	}
	
}
