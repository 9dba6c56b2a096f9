/*
 * Draws a lightning bolt from a gem or cell center. strike places the bolt, horizontal for mode 2
 * gems, starts a LineFlashAction for the gem and plays a sound. Each bolt is a pooled actor on
 * scene layer 1 that plays a shared animation and frees itself once more than 0.7 s have passed.
 * The animation is built once from the effect atlas, and a dispose hook drops it.
 */
package com.game.hp.diamond.rules.effect;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.assets.AssetTask;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.board.Board;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.scenes.GameScene2;

class LightningEffect {

	/**
	 * @param horiz True to for a horizontal bolt, False for a vertical bolt
	 */
	private static void spawnBolt(float x, float y, boolean horiz) {
		final LightningActor l = Pools.obtain(LightningActor.class);
		l.setup(x, y, horiz);
		GameScene2.currentScene().addToLayer(l, 1);
	}

	/**
	 * @param horiz True to for a horizontal bolt, False for a vertical bolt
	 */
	public static void spawnBoltAt(int x, int y, boolean horiz) {
		LightningEffect.spawnBolt(Board.cellCenterX(x), Board.cellCenterY(y),
				horiz);
	}

	public static void strike(GemActor e) {
		spawnBolt(e.getCenterX(), e.getCenterY(), e.getMode() == 2);
		LineFlashAction.flash(e);
		AudioManager.playSound(AudioManager.SOUND_LIGHT_HIT);
	}

	private static class LightningActor extends Actor {

		boolean horizontal;
		float elapsed;
		final TextureRegion strip = new TextureRegion();
		/**
		 * Visible heights above and below a vertical bolt's center, measured to y = 480 and y = 0.
		 * For example, y = 100 gives 380 up and 100 down.
		 */
		int topClip, bottomClip;

		public void setup(float x, float y, boolean horiz) {
			setX(x);
			setY(y);
			this.horizontal = horiz;
			if (!horiz) {
				topClip = Math.round(480f - y);
				bottomClip = Math.round(y);
			}
			// Cleared here because the actor is not Poolable, so freeing it to the pool does not
			// reset it.
			elapsed = 0;
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			elapsed += delta;
			if (elapsed > 0.7f) {
				remove();
				Pools.free(this);
			}
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			float x = getX();
			float y = getY();
			TextureRegion region = LightningAssets.getAnimation().getKeyFrame(elapsed);
			int w = region.getRegionWidth();
			int h = region.getRegionHeight();
			// Negated half width: x + hw is the left edge and -hw is the rotation origin at the
			// strip's center.
			float hw = -w / 2f;
			if (horizontal) {
				// A horizontal bolt draws the frame twice, turned 90 and -90 degrees about its
				// bottom center, anchored at x + 480 and x - 540.
				batch.draw(region, 540f + x - 60f, y, -hw,
						0, w, h, 1, 1, 90);
				batch.draw(region, x - 540f, y, -hw, 0, w, h, 1, 1, -90);
			} else {
				// Each half is cut to its clip or to the frame height, whichever is smaller, so
				// the bolt stops at y = 0 and y = 480.
				int ct = Math.min(topClip, h);
				int cb = Math.min(bottomClip, h);

				strip.setRegion(region, 0, 0, w, cb);
				batch.draw(strip, x + hw, y - cb, w, cb);
				strip.setRegion(region, 0, 0, w, ct);
				// The top half is placed at y + ct and turned 180 degrees about its bottom center,
				// so it covers y to y + ct, mirrored.
				batch.draw(strip, x + hw, y + ct, -hw, 0, w, ct, 1, 1, 180);

				strip.setTexture(null);
			}
		}
	}

	private static class LightningAssets implements AssetTask {

		static {
			Assets.addDisposeHook(new LightningAssets());
		}

		private static Animation<TextureRegion> fallbackAnimation, lightningAnimation;

		public static Animation<TextureRegion> getAnimation() {
			if (lightningAnimation == null) {
				Array frames = Assets.getEffectAtlas().findRegions("effect_lightningx");

				// Needs at least nine regions for get(8). Each insert adds a 0.05 s frame, so the
				// six inserts lengthen the animation by 0.3 s and hold the first frames and those
				// near index 7 longer.
				for (int i = 0; i < 4; i++) {
					frames.insert(7, frames.get(8));
				}

				frames.insert(1, frames.get(1));
				frames.insert(0, frames.get(0));
				lightningAnimation = new Animation<TextureRegion>(0.05f, frames);
			}
			return lightningAnimation;
		}

		@Override
		public void run() {
			fallbackAnimation = lightningAnimation = null;
		}
	}
}
