/*
 * Flame booster: tapping a plain mode 0 gem plays the six-frame transform effect on it with this
 * booster as the callback. onTileChosen then turns the gem into mode 2 or 3 and spends one flame
 * charge. The charge is spent in onTileChosen rather than in onTap, so a refused tap costs
 * nothing.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.effect.TimedAnimationEffect;

public class FlameBooster extends IceBooster implements TileCallback {

	public FlameBooster(int type, boolean showGrid) {
		super(type, showGrid);

	}

	@Override
	public int getCount() {
		return DiamondGame.gameData.flameCount;
	}

	@Override
	public void onTileChosen(GemActor target) {
		// flame mode is picked at random between 2 and 3
		int mode = MathUtils.random(1) == 0 ? 2
				: 3;
		target.setMode(mode);
		DiamondGame.gameData.flameCount--;
	}

	@Override
	public boolean onTap(int gx, int gy) {
		GameBoard board = ((GameScene2) getStage()).getBoard();
		GemActor actor = board.getTile(gx, gy).getGem();
		// Gems that already carry a mode are refused, as are taps made with no charges left.
		if (actor == null || actor.getMode() != 0)
			return false;
		else if (DiamondGame.gameData.flameCount <= 0) {
			return false;
		} else {
			Array<TextureAtlas.AtlasRegion> transformFrames = Assets.getGameAtlas().findRegions("transform");
			// Frames 0 to 5 at 0.05 s each give a 0.3 s animation.
			TextureRegion[] regions = new TextureRegion[6];
			for (int i = 0; i < regions.length; i++)
				regions[i] = transformFrames.get(i);
			Animation<TextureRegion> anim = new Animation<TextureRegion>(0.05f, regions);
			TimedAnimationEffect.spawn(anim, 0.3f, 30f + actor.getCell().getX(), 30+actor.getCell().getY(), 0, this, actor);
			AudioManager.playSound(50);
			return true;
		}
	}

	@Override
	String getSpriteName() {
		return "game_flame";
	}

}
