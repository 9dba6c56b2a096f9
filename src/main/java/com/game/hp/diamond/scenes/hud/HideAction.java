/*
 * Scene2d action that hides its ClockSpinner and reports completion at once, ending its sequence.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.scenes.scene2d.Action;

class HideAction extends Action {
	
	final ClockSpinner owner;
	
	HideAction(ClockSpinner spinner) {
		owner = spinner;
	}
	
	@Override
	public boolean act(float delta) {
	      owner.setVisible(false);
	      
	      return true;
	    }
	

}
