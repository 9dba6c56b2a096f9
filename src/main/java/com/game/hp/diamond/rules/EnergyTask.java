/*
 * Timer callback that adds one energy point once game data exists.
 */
package com.game.hp.diamond.rules;

import com.game.hp.diamond.DiamondGame;

import java.util.TimerTask;

class EnergyTask extends TimerTask {

	@Override
	public void run() {

		if (DiamondGame.gameData != null) {
			EnergyTimer.addEnergy();
		}
	}
}
