/*
 * Makes HyperLinkEffect particles on demand; the constructor value becomes Pool's initial
 * capacity.
 */
package com.game.hp.diamond.rules.effect;

import com.badlogic.gdx.utils.Pool;

class ParticlePool extends Pool {

	ParticlePool(int max) {
		super(max);
	}

	@Override
	protected Object newObject() {
		return createParticle();
	}

	protected HyperLinkEffect.Particle createParticle() {
		return new HyperLinkEffect.Particle();
	}
}
