/*
 * Pair of calls an inventory item uses to switch its highlight on and off.
 */
package com.game.hp.diamond.scenes.hud;

public interface Highlightable {

	void highlight();

	void unhighlight();

}
