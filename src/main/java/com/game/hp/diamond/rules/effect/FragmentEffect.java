/*
 * Scatters debris when a gem breaks: showFragments picks a set of atlas regions and a piece count,
 * and drawFragments spawns that many DebrisSprite pieces at random points over the gem. The region
 * arrays are fetched from the board atlas on first request and kept in static slots. A dispose
 * hook empties those slots, so the next request fetches them from the atlas again.
 */
package com.game.hp.diamond.rules.effect;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.assets.AssetTask;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.scenes.effect.DebrisSprite;

import java.util.Arrays;

public class FragmentEffect {

	private static class FragmentAssets implements AssetTask {

		static {
			// Runs when FragmentAssets is first used, and registers the one hook that empties this
			// cache on dispose.
			Assets.addDisposeHook(new FragmentAssets());
		}

		/**
		 * One slot per gem color, so getFragments needs a color from 0 to 6; any other index
		 * throws.
		 */
		private static Array[] fragmentsByType = new Array[7];
		private static Array hyperFragments;

		@Override
		public void run() {
			Arrays.fill(fragmentsByType, null);
			hyperFragments = null;
		}

		public static Array getFragments(int color) {
			Array a = fragmentsByType[color];
			if (a == null) {
				a = Assets.getBoardAtlas().findRegions("fragment_" + color);
				fragmentsByType[color] = a;
			}
			return a;
		}

		public static Array getHyperFragments() {
			if (hyperFragments == null) {
				hyperFragments = Assets.getBoardAtlas().findRegions("hyper_fragment");
			}
			return hyperFragments;
		}
	}

	/*
	 * Fragment spawning
	 */
	public static void showFragments(GemActor a) {
		// Mode 4 gems use the shared hyper set with eight pieces; every other gem uses its color's
		// set with five.
		if (a.getMode() != 4) {
			drawFragments(a,
					FragmentAssets.getFragments(a.getGemType()),
					5);
		} else {
			drawFragments(a, FragmentAssets.getHyperFragments(), 8);
		}
	}

	public static void drawFragments(GemActor a, Array fragments, int count) {
		// The pre-decrement runs the body count times: with 5 the passes see 4, 3, 2, 1 and 0.
		// Zero or less spawns nothing.
		while (--count >= 0) {
			DebrisSprite.spawn((TextureRegion) fragments.random(), a.getX()
					+ MathUtils.random(12f, 48f), a.getY() + MathUtils.random(12f, 48f));
		}
	}
}
