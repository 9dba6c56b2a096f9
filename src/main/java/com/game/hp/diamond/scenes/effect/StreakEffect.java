/*
 * Plays a streak animation at a fixed screen point, once for each pending trigger. Every trigger
 * with a removal length of 3 or more adds one to a static count. When the count reaches 1, the
 * animation is stored and a pooled actor is added to layer 3. The count, the time and the
 * animation are static, so all of them are shared across instances.
 */
package com.game.hp.diamond.scenes.effect;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.scenes.GameScene2;

public class StreakEffect extends Actor implements Pool.Poolable {

	private static Animation<TextureRegion> animation;
	private static Array<AtlasRegion> pending = new Array<AtlasRegion>();

	private static int count = 0;
	private static float time = 0;
	
	public static Animation<TextureRegion> createAnimation() {
		return null;
	}
	
	public static void trigger(int removeLength) {
		if(removeLength < 3)  return;
		else  count++;
		
		Animation<TextureRegion> ani = createAnimation();
		// only the first pending streak adds an actor; later ones replay it
		if(count == 1) {
			animation = ani;
			StreakEffect streak = Pools.obtain(StreakEffect.class);
			GameScene2.currentScene().addToLayer(streak, 3);
		}
	}
	
	@Override
	public void act(float delta) {
		time += delta;
		super.act(delta);
		
		if(animation != null && animation.isAnimationFinished(time)) {
			// Each finished playback uses up one pending streak; with count 2 the animation plays
			// twice before the actor is removed.
			count--;
			if(count > 0) {
				time = 0;
			} else {
				remove();
				// Time is zeroed so the next streak starts from the first frame.
				time = 0;
			}
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The frame is drawn at 117, 633; the actor's own position is not used.
		if(animation != null)
			batch.draw(animation.getKeyFrame(time), 117, 633);
	}

}
