/*
 * Contract for a booster used on the board: act on a tap at grid coordinates, and let the caller
 * move its count label.
 */
package com.game.hp.diamond.scenes.hud;

public interface Placeable {

	public boolean onTap(int gx, int gy);

	void setLabelOffset(int x, int y);

}
