/*
 * Scene2d action that gives the level one extra move and plays the item-move sound, finishing in
 * the same frame it first runs.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.state.LevelState;

class AddMoveAction extends Action {
	final LimitIndicator owner;

	AddMoveAction(LimitIndicator indicator) {
		this.owner = indicator;
	}

	@Override
	public boolean act(float delta) {
		++LevelState.movesLeft;
		AudioManager.playSound(AudioManager.SOUND_ITEM_MOVE);

		return true;
	}
}
