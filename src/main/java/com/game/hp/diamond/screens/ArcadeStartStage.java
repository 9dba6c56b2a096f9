/*
 * Booster scene used inside the main game screen. Back returns to the menu. Start loads the chosen
 * slot values as the board, starts arcade mode and clears the slots.
 */
package com.game.hp.diamond.screens;

import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.scenes.booster.BoosterScene;
import com.game.hp.diamond.state.LevelState;

class ArcadeStartStage extends BoosterScene {
	final MainGameScreen owner;

	ArcadeStartStage(MainGameScreen owner, ArcadeScreen screen) {
		super(screen);
		this.owner = owner;
	}
	
	@Override
	protected void onBack() {
		owner.goBackToMenu();
	}

	@Override
	protected void onStart() {
		// When levelNumber exceeds 100, start does nothing.
		if (LevelState.levelNumber <= 100) {
			LevelState.setBoard(slotValues);
			owner.getMainStage().startMode(Rules.Mode.Arcade, true);
			resetSlots();
		}
	}
}
