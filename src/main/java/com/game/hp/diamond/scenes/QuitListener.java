/*
 * Listens to the in-game quit dialog: index 0 sends the owner's screen back to the menu, then
 * calls EnergyTimer.spendEnergy(); other callbacks do nothing.
 */
package com.game.hp.diamond.scenes;

import com.game.hp.diamond.rules.EnergyTimer;

class QuitListener implements ChoiceDialog.ChoiceDialogListener {

	final GameMenuScene owner;
	
	QuitListener(GameMenuScene owner) {
		this.owner = owner;
	}
	
	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void select(int buttonIndex) {
        if (buttonIndex == 0) {
        	this.owner.game.goBackToMenu();
            EnergyTimer.spendEnergy();
        }
	}

	@Override
	public void cancel() {
	}

}
