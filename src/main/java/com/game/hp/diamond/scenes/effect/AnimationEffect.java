/*
 * Plays an animation at a fixed position and rotation for a set lifetime, then takes itself off
 * the stage and returns to the pool. spawn fills a pooled instance and adds it to layer 1 of the
 * current scene; act advances elapsed, which both ends the effect and picks the frame in draw.
 */
package com.game.hp.diamond.scenes.effect;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.scenes.GameScene2;

public class AnimationEffect extends Actor implements Pool.Poolable {
	private float lifetime;
	private float elapsed;
	private Animation<TextureRegion> animation;
	
	public static void spawn(Animation<TextureRegion> animation, float lifetime, float x, float y, float angle) {
		AnimationEffect effect = Pools.obtain(AnimationEffect.class);
		
		effect.setAnimation(animation);
		effect.setLifetime(lifetime);
		effect.setX(x);
		effect.setY(y);
		effect.setRotation(angle);

		GameScene2.currentScene().addToLayer(effect, 1);
	}
	
	public void setLifetime(float lifetime) {
		this.lifetime = lifetime;
	}

	public void setAnimation(Animation<TextureRegion> animation) {
		this.animation = animation;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		elapsed += delta;
		
		// The comparison is strict, so with lifetime 0.5 the effect ends on the first frame where
		// elapsed passes 0.5.
		if(elapsed > lifetime) {
			// remove comes before free because free runs reset, which nulls animation, and draw
			// calls getKeyFrame on it.
			remove();
			Pools.free(this);
		}
	}

	@Override
	public void reset() {
		// elapsed goes back to 0 so a reused instance starts on the first frame; lifetime is left
		// alone because spawn always sets it.
		elapsed = 0;
		animation = null;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		SpriteDrawer.drawRegionRotated(batch, animation.getKeyFrame(elapsed), getX(), getY(), getRotation());
	}

}
