/*
 * Double-score booster that reuses MoreMovesBooster's drawing and layout but reads and spends
 * DiamondGame.gameData.doubleCount instead of the more-moves count.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.scenes.GameScene2;

public class DoubleBooster extends MoreMovesBooster implements TapHandler {

	public DoubleBooster(int type, boolean showGrid) {
		super(type, showGrid);

	}

	@Override
	protected int getCount() {
		return DiamondGame.gameData.doubleCount;
	}

	@Override
	public boolean onTap(int gx, int gy) {
		// With charges left the tap always reports true, but the sound plays and the charge is
		// spent only when the scene still has moves.
		if (DiamondGame.gameData.doubleCount <= 0)
			return false;
		else {
			GameScene2 scene = (GameScene2) getStage();
			if (scene.hasMoves()) {
				AudioManager.playSound(AudioManager.SOUND_DOUBLESCORE);
				DiamondGame.gameData.doubleCount--;
			}
			 return true;
		}
	}

	@Override
	String getSpriteName() {
		return "game_double";
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

}
