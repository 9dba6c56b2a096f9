/*
 * Pooled flying debris: each sprite gets a velocity and spin, falls under constant gravity, and is
 * removed and pooled once it leaves the left, right or bottom edge of a 480-wide area. spawn draws
 * a random velocity, spawnWithVelocity takes one from the caller, and spawnFading adds a 0.3 s
 * fade-out. All three place the sprite on layer 0 of the current scene.
 */
package com.game.hp.diamond.scenes.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.physics.Kinematics;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.scenes.GameScene2;

public class DebrisSprite extends Actor implements Pool.Poolable {
	
	private TextureRegion region;
	private float velocityX, velocityY;
	private float spin;
	
	private float radius;

	public static void spawn(TextureRegion region, float x, float y) {
		// Horizontal speed is within ±320 and vertical speed from -240 to 640, so most pieces are
		// thrown upward; spin is within ±900 degrees a second.
		spawnWithVelocity(region, x, y,
				MathUtils.random(-320, 320),
				MathUtils.random(-240, 640),
				MathUtils.random(-900, 900)
				);
	}
	
	public static void spawnWithVelocity(TextureRegion region, float x, float y, float vx, float vy, float af) {
		DebrisSprite ds = Pools.obtain(DebrisSprite.class);
		ds.setX(x);
		ds.setY(y);
        
		ds.setVelocity(vx, vy, af);
		ds.setRegion(region);
		
		GameScene2.currentScene().addToLayer(ds, 0);
	}
	
	public static void spawnFading(TextureRegion region, float x, float y, boolean reverseFade) {
		DebrisSprite ds = Pools.obtain(DebrisSprite.class);
		ds.setX(x);
		ds.setY(y);
        
		ds.setVelocity(MathUtils.random(-320, 320),
				MathUtils.random(-240, 640),
				MathUtils.random(-900, 900));
		ds.setRegion(region);
		ds.addAction(Actions.fadeOut(0.3f));
		
		GameScene2.currentScene().addToLayer(ds, 0);
	}
	
	public void setVelocity(float vx, float vy, float af) {
		velocityX = vx;
		velocityY = vy;
		spin = af;
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
		
		int w = region.getRegionWidth();
		int h = region.getRegionHeight();
		// The region's diagonal serves as the off-screen margin; a 30×40 region gives a radius of
		// 50.
		radius = (float)Math.sqrt(w * w + h * h);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// falls under a constant downward acceleration of 1920
		moveBy(Kinematics.scale(velocityX, delta), Kinematics.distance(velocityY, -1920, delta));
		velocityY = Kinematics.position(velocityY, -1920, delta);
		rotateBy(spin * delta);
		
		// There is no top bound, since debris thrown upward comes back down under gravity and
		// leaves through the bottom.
		if(getX() < -radius || getX() > 480 + radius
				|| getY() < -radius) {
			remove();
			
			// reset clears only region, so alpha is restored to 1 here before the instance goes back
			// to the pool.
			Color color = getColor();
			color.a = 1;
			setColor(color);
			
			Pools.free(this);
		}
	}

	@Override
	public void reset() {
		// Only region is cleared; velocity and spin are always set again by the spawn methods.
		region = null;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		SpriteDrawer.beginDraw(batch);
		
		// The actor colour carries the alpha that spawnFading's fade changes.
		batch.setColor(getColor());
		SpriteDrawer.drawRegionRotated(batch, region, getX(), getY(), getRotation());
		
		SpriteDrawer.endDraw(batch);
	}

}
