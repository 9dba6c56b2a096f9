/*
 * Calls run() only on the first act() after creation or restart(), and always reports the action
 * as finished.
 */
package com.game.hp.diamond.scenes.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public abstract class OneShotAction extends Action {
	protected boolean done;
	@Override
	public void restart() {
		done = false;
	}
	
	@Override
	public boolean act(float delta) {
		if (!done) {
			run();
			done = true;
		}
		return true;
	}
	
	abstract public void run();
}
