/*
 * Basket booster: a tap on a board gem spends one basket charge and acts according to the gem's
 * mode. A mode 4 gem swaps with a tile the scene picks, and a mode 1 to 3 gem swaps with no
 * partner. Any other gem starts a transform effect on every gem of its type. onTileChosen is the
 * TileCallback handed to each of those effects: it marks mode 0 gems as exploding, swaps other
 * modes with no partner, and leaves mode 4 alone.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.actions.OneShotAction;
import com.game.hp.diamond.scenes.effect.TimedAnimationEffect;

public class BasketBooster extends IceBooster implements TileCallback {

	public BasketBooster(int type, boolean showGrid) {
		super(type, showGrid);

	}

	@Override
	public int getCount() {
		return DiamondGame.gameData.basketCount;
	}

	@Override
	public boolean onTap(int gx, int gy) {
		GameBoard board = ((GameScene2) getStage()).getBoard();
		// An empty tile yields no gem, and the tap is refused without spending a charge.
		GemActor actor = board.getTile(gx, gy).getGem();
		if (actor == null)
			return false;
		else if (DiamondGame.gameData.basketCount <= 0) {
			return false;

		} else if (actor.getMode() == 4) {
			// mode 4 swaps with a tile picked by the scene
			GemActor target = GameScene2.currentScene().pickTile(false);
			// If the scene picks nothing, no charge is spent and control falls through to the
			// final return false.
			if (target != null) {
				DiamondGame.gameData.basketCount--;
				AudioManager.playSound(AudioManager.SOUND_BREAK_GEM);
				actor.swapWith(0.0f, target);
				return true;
			}
		} else if (actor.getMode() == 1
				|| actor.getMode() == 2
				|| actor.getMode() == 3) {
			// Modes 1 to 3 need no partner tile, so the swap is passed null.
			actor.swapWith(0.0f, null);
			AudioManager.playSound(AudioManager.SOUND_BREAK_GEM);
			DiamondGame.gameData.basketCount--;
			return true;
		} else {
			// every gem of the tapped gem's type gets the transform animation
			Array<TextureAtlas.AtlasRegion> transformFrames = Assets.getGameAtlas().findRegions("transform");
			// Takes frames 6 to 13 of the transform sequence: regions[0] is frame 6 and regions[7]
			// is frame 13, so the atlas must hold at least 14 such frames.
			TextureRegion[] regions = new TextureRegion[8];
			for (int i = 0; i < regions.length; i++)
				regions[i] = transformFrames.get(i + 6);

			int type = actor.getGemType();

			// Scans a fixed 8 by 8 grid, and the tapped gem matches its own type, so it gets an
			// effect too.
			for (int y = 0; y < 8; y++)
				for (int x = 0; x < 8; x++) {
					GemActor gem = board.getTile(x, y).getGem();
					if (gem == null)
						continue;
					if (gem.getGemType() == type) {
						// Every gem of the type gets one effect, whatever its mode.
						if (gem.getMode() != 0) {
							// The effect is placed 30 units past the cell's x and y, and this
							// booster goes along as the callback for that gem.
							TimedAnimationEffect.spawn(new Animation<TextureRegion>(0.07f, regions), 0.3f, 30f + gem.getCell().getX(), 30+gem.getCell().getY(), 0, this, gem);
						} else if (gem.getMode() != 4)
							TimedAnimationEffect.spawn(new Animation<TextureRegion>(0.07f, regions), 0.3f, 30 + gem.getCell().getX(), 30+gem.getCell().getY(), 0, this, gem);
					}
				}
			AudioManager.playSound(AudioManager.SOUND_BREAK_GEM);
			DiamondGame.gameData.basketCount--;
			return true;
		}
		return false;
	}

	@Override
	String getSpriteName() {
		return "game_basket";
	}

	@Override
	public void onTileChosen(GemActor target) {
		// Plain gems get a one-shot action that flags them exploding, mode 4 gems are left
		// untouched, and any other mode is swapped with no partner.
		if (target.getMode() == 0)
			target.addAction(Actions.sequence(Actions.action(BasketAction.class)));
		else if (target.getMode() != 4) {
			target.swapWith(0.0f, null);
		}
	}

	/**
	 * One-shot action whose only job is to set its actor exploding; the actor it runs on must be a
	 * GemActor, or the cast throws.
	 */
	private static class BasketAction extends OneShotAction {

		@Override
		public void run() {
			((GemActor) getActor()).setExploding(true);
		}

	}

}
