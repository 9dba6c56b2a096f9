/*
 * Keeps the shared energy count, capped at five, refilled by one point every 600000 ms through a
 * single background timer. spendEnergy starts the timer, and a refill at the cap stops it. catchUp
 * credits the whole periods between two timestamps and restarts the timer while below the cap.
 */
package com.game.hp.diamond.rules;

import com.game.hp.diamond.DiamondGame;

import java.util.Timer;
import java.util.TimerTask;

public class EnergyTimer {
	
	private static final long DUR = 600000L;
	private static Timer timer;
	private static TimerTask task;

	public static synchronized void addEnergy() {
		
		if (DiamondGame.gameData.energy < 5) {
			DiamondGame.gameData.energy++;
		} else {
			stop();
		}
	}
	
	public static boolean catchUp(long lastTime, long now) {

		boolean catchUpOK = true;
		if (lastTime != 0) {
			int offline = 0;
			long timeDiff = now - lastTime;
			// Whole periods only: for example, 25 minutes apart gives 2 points and 9 minutes gives
			// none.
			long catchUp = timeDiff / DUR;

			// Division truncates toward zero, so only a clock at least one full period behind
			// lastTime gives a negative count and a false result.
			if (catchUp < 0) {
				catchUpOK = false;
			}
			
			else {

				while (offline < catchUp) {
					EnergyTimer.addEnergy();
					offline++;
				}

				if (DiamondGame.gameData.energy < 5) {
					EnergyTimer.start();
				}

			}
		}
		return catchUpOK;
	}

	public static int getEnergy() {
		
		return DiamondGame.gameData.energy;
	}

	/**
	 * A lost or quit level spends a life; the timer then brings lives back up to the cap.
	 */
	public static synchronized void spendEnergy() {
		if (DiamondGame.gameData.energy > 0) {
			DiamondGame.gameData.energy--;
		}
		start();
	}

	public static synchronized void start() {
		
		// Does nothing while a timer is already scheduled, so repeated calls never stack timers.
		if (timer == null || task == null) {
			timer = new Timer();
			task = new EnergyTask();
			timer.schedule(task, DUR, DUR);
		}
	}

	public static boolean hasEnergy() {
		return DiamondGame.gameData.energy > 0;
	}
	
	public static synchronized void stop() {
		
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		task = null;
	}
}
