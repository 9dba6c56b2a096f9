/*
 * Answers the settings panel's custom button by opening help through the shared game instance.
 */
package com.game.hp.diamond.screens;

import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.scenes.widgets.SettingsPanel;

class CustomButtonListener implements SettingsPanel.ButtonListener {
	final MainMenuScreen owner;

	CustomButtonListener(MainMenuScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onCustomButtonClicked() {
		DiamondGame.instance.showHelp();
	}
}
