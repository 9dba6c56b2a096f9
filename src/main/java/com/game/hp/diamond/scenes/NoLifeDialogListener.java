/*
 * Receives the no-life dialog's callbacks for its owning scene; every callback body is empty, so
 * nothing happens here.
 */
package com.game.hp.diamond.scenes;

class NoLifeDialogListener implements ChoiceDialog.ChoiceDialogListener {

	final GameMenuScene owner;
	
	NoLifeDialogListener(GameMenuScene owner) {
		this.owner = owner;
	}
	
	@Override
	public void cancel() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void select(int buttonIndex) {
	}

	@Override
	public void show() {
	}

}
