package com.game.hp.diamond.scenes.effect;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.hud.TileCallback;

public class TimedAnimationEffect extends Actor implements Pool.Poolable {
	private float lifetime;
	private float elapsed;
	private GemActor tile;
	private Animation<TextureRegion> animation;
	private TileCallback listener;
	
	/**
	 * listener must be non-null, because act calls it with tile once the lifetime runs out.
	 */
	public static void spawn(Animation<TextureRegion> animation, float lifetime, float x, float y, float angle, TileCallback listener, GemActor tile) {
		TimedAnimationEffect effect = Pools.obtain(TimedAnimationEffect.class);
		
		effect.setAnimation(animation);
		effect.setLifetime(lifetime);
		effect.setX(x);
		effect.setY(y);
		effect.setRotation(angle);
        
        effect.setListener(listener);
        effect.setTile(tile);

		GameScene2.currentScene().addToLayer(effect, 1);
	}
	
	public void setLifetime(float lifetime) {
		this.lifetime = lifetime;
	}

	public void setAnimation(Animation<TextureRegion> animation) {
		this.animation = animation;
	}

	public void setTile(GemActor tile) {
		this.tile = tile;
	}

	public void setListener(TileCallback listener) {
		this.listener = listener;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		elapsed += delta;
		
		if(elapsed > lifetime) {
			// The effect is removed first, then the callback gets tile, and only then is the
			// instance pooled. This way a reuse cannot overwrite tile before it is passed on.
			remove();
			listener.onTileChosen(tile);
			Pools.free(this);
		}
	}

	@Override
	public void reset() {
		elapsed = 0;
		animation = null;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		SpriteDrawer.drawRegionRotated(batch, animation.getKeyFrame(elapsed), getX(), getY(), getRotation());
	}

}
