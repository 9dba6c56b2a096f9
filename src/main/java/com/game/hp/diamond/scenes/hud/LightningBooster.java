/*
 * Lightning booster: a tap on a plain mode 0 gem plays the six-frame transform effect with the
 * lightning sound and this booster as the callback. onTileChosen then sets the gem to mode 4 and
 * spends one lightning charge. Mode 4 is the mode that BasketBooster answers with a swap against a
 * tile the scene picks.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.effect.TimedAnimationEffect;

public class LightningBooster extends IceBooster implements TileCallback {

	public LightningBooster(int type, boolean showGrid) {
		super(type, showGrid);

	}

	@Override
	public int getCount() {
		return DiamondGame.gameData.lightningCount;
	}

	@Override
	public boolean onTap(int gx, int gy) {
		GameBoard board = ((GameScene2) getStage()).getBoard();
		GemActor actor = board.getTile(gx, gy).getGem();
		// Gems already in a mode, and taps made with no charges left, are refused without spending
		// anything.
		if (actor == null || actor.getMode() != 0)
			return false;
		else if (DiamondGame.gameData.lightningCount <= 0) {
			return false;
		} else {
			Array<TextureAtlas.AtlasRegion> transformFrames = Assets.getGameAtlas().findRegions("transform");
			TextureRegion[] regions = new TextureRegion[6];
			for (int i = 0; i < regions.length; i++)
				regions[i] = transformFrames.get(i);
			Animation<TextureRegion> anim = new Animation<TextureRegion>(0.05f, regions);
			TimedAnimationEffect.spawn(anim, 0.3f, 30f + actor.getCell().getX(),
					30 + actor.getCell().getY(), 0, this, actor);
			AudioManager.playSound(AudioManager.SFX_ADD_LIGHTNING);
			return true;
		}
	}

	@Override
	String getSpriteName() {
		return "game_lightning";
	}

	@Override
	public void onTileChosen(GemActor target) {
		// Mode 4 is the lightning mode that BasketBooster and its onTileChosen treat specially.
		target.setMode(4);
		DiamondGame.gameData.lightningCount--;

	}

}
