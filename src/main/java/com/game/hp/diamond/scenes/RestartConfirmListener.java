package com.game.hp.diamond.scenes;

/**
 * Listener of the menu dialog. Index 0 saves and restarts the level through the owning scene.
 */
class RestartConfirmListener implements ChoiceDialog.ChoiceDialogListener {

	final GameMenuScene owner;
	
	RestartConfirmListener(GameMenuScene owner) {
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
        	this.owner.onRestartConfirmed();
        }
	}

	@Override
	public void cancel() {
	}

}
