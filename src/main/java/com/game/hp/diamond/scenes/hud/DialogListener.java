/*
 * Listener wired to a PurchaseDialog; only hide acts, clearing the stage's keyboard and scroll
 * focus so no widget of the closed dialog keeps receiving that input.
 */
package com.game.hp.diamond.scenes.hud;

import com.game.hp.diamond.scenes.ChoiceDialog;

class DialogListener implements ChoiceDialog.ChoiceDialogListener {

	final PurchaseDialog dialog;

	DialogListener(PurchaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void hide() {
		dialog.getStage().setKeyboardFocus(null);
		dialog.getStage().setScrollFocus(null);
	}

	@Override
	public void show() {

	}

	@Override
	public void select(int choice) {
		switch (choice) {
		case 0:
			break;
		}
	}

	@Override
	public void cancel() {

	}
}
