/*
 * A pooled burst sprite: a 60×60 region grows to 20 times its size and turns 144 degrees about its
 * centre over 0.8 s, fading out over the second half, and is then taken off the stage. spawn picks
 * the region from the sprite atlas and adds the burst to layer 4.
 */
package com.game.hp.diamond.scenes.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.actions.RemoveActorAction;

public class ObjectBurst extends Actor implements Pool.Poolable {
	
	private TextureRegion region;
	
	public static void spawn(int color, float x, float y) {
		ObjectBurst self = Pools.obtain(ObjectBurst.class);
		self.setup(color, x, y);
		GameScene2.currentScene().addToLayer(self, 4);
	}
	
	private void setup(int color, float x, float y) {
		// A colour of 14 selects object1; any other value selects object2.
		region = Assets.getSpriteAtlas().findRegion(color == 14 ? "object1" : "object2");
		setPosition(x, y);
		setSize(60, 60);
		// With the origin at the centre, scaling and rotation pivot on the middle, while x and y
		// mark the lower-left corner.
		setOrigin(30, 30);
		// A reused instance finished its last run at alpha 0, scale 20 and rotation 144, so all
		// three are set back before the new actions start.
		getColor().a = 1f;
		setScale(1f);
		setRotation(0);
		
		addAction(Actions.sequence(
				Actions.parallel(
						Actions.delay(0.4f, Actions.fadeOut(0.4f)),
						Actions.scaleTo(20, 20, 0.8f, Interpolation.sineIn),
						Actions.rotateBy(144, 0.8f, Interpolation.sine)),
						RemoveActorAction.obtain()));
	}

	@Override
	public void reset() {
		region = null;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		float savedColor = batch.getColor().toFloatBits();
		
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		
		// The origin, size, scale and rotation are passed on so the batch applies the transform
		// that the actions animate.
		batch.draw(region,
				getX(), getY(),
				getOriginX(), getOriginY(),
				getWidth(), getHeight(),
				getScaleX(), getScaleY(), getRotation());
		
		batch.setPackedColor(savedColor);
	}

}
