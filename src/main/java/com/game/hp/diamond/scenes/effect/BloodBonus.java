/*
 * Shows a bonus banner that rises and fades, with a matching sound, when a combo count reaches a
 * bonus level. trySpawn works out the level and skips the banner when justDecayed already reached
 * that level's threshold. start places the instance and queues its actions, and it goes on layer
 * 3. The banner images are looked up lazily from the level atlas and cached until the Assets
 * dispose hook empties the cache.
 */
package com.game.hp.diamond.scenes.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.assets.AssetTask;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.actions.RemoveActorAction;

import java.util.Arrays;

public class BloodBonus extends Actor implements Pool.Poolable {
	
	private int index;
	
	/**
	 * Ordered by level, so entry 0 sounds for combos 3 and 4.
	 */
	private static int[] soundIds = new int[] { AudioManager.SFX_GOOD, AudioManager.SFX_PERFECT, AudioManager.SFX_AWESOME, AudioManager.SFX_SPECTACULAR, AudioManager.SFX_UNBELIEVABLE };
	
	public static void trySpawn(int comboCount, int justDecayed) {
		if(comboCount < 3)  return;
		
		// a bonus level is reached every two combos from 3 up, capped at level 4
		int level = Math.min((comboCount - 3) / 2, 4);
		// The threshold for a level is 3+2*level. For example, comboCount 8 gives level (8-3)/2 =
		// 2 and threshold 7, so justDecayed 6 shows the banner and justDecayed 7 does not.
		if(comboCount < 3+2*level
				|| justDecayed >= 3+2*level) {
			return;
		}
		
		
		final BloodBonus self = Pools.obtain(BloodBonus.class);
		// level also indexes soundIds and the BloodRegions names, which hold five entries each,
		// hence the cap at 4.
		self.start(level);
		
		GameScene2.currentScene().addToLayer(self, 3);
		
		AudioManager.playSound(soundIds[level]);
	}
	
	public void start(int index) {
		this.index = index;
		// This is a fixed point; only y changes afterwards.
		setPosition(240, 288);
		// A pooled instance keeps its old colour, so alpha is set back to 1 before the actions start.
		getColor().a = 1;
		
		// Over 0.8 s the banner rises 120 units. The fade waits 0.3 s and lasts 0.5 s, so it ends
		// with the move, and then RemoveActorAction takes the banner off the stage.
		addAction(Actions.sequence(
				Actions.parallel(
						Actions.moveBy(0, 120, 0.8f),
						Actions.delay(0.3f, Actions.fadeOut(0.5f))),
						RemoveActorAction.obtain()));
	}

	@Override
	public void reset() {
		index = 0;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The batch colour is saved as packed bits and restored at the end, so later drawers get
		// it unchanged.
		float savedColor = batch.getColor().toFloatBits();
		
		Color color = getColor();
		// Alpha is multiplied by parentAlpha so that fading a parent group also fades the banner.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		
		SpriteDrawer.drawRegion(batch, BloodRegions.getRegion(index), getX(), getY());
		
		batch.setPackedColor(savedColor);
	}

	private static class BloodRegions implements AssetTask {
		private static final String[] names = { "sweetblood", "hellgreat", "breakingbat", "overblood", "bloodygod" };
		private static TextureRegion[] regions = new TextureRegion[names.length];

		static {
			Assets.addDisposeHook(new BloodRegions());
		}
		
		/**
		 * A null slot means not yet fetched; after the first lookup the region is served from the
		 * array.
		 */
		public static TextureRegion getRegion(int index) {
			TextureRegion ret = regions[index];
			if(ret == null) {
				ret = Assets.getLevelAtlas().findRegion(names[index]);
				regions[index] = ret;
			}
			return ret;
		}
		
		@Override
		public void run() {
			// This runs as the dispose hook registered with Assets, so the next getRegion looks
			// the region up in the level atlas again.
			Arrays.fill(regions, null);
		}
		
	}
}
