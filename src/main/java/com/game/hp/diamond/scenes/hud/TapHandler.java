/*
 * Placeable that redeclares onTap; boosters that act on a tap directly implement it.
 */
package com.game.hp.diamond.scenes.hud;

public interface TapHandler extends Placeable {

	@Override
	public boolean onTap(int gx, int gy);
	
}
