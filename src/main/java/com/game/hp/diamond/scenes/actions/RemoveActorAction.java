/*
 * One-shot action that detaches its actor from its parent and hands the actor back to its libGDX
 * pool.
 */
package com.game.hp.diamond.scenes.actions;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pools;

public class RemoveActorAction extends OneShotAction {
	public static RemoveActorAction obtain() {
	    return Actions.action(RemoveActorAction.class);
	}

	@Override
	public void run() {
		actor.remove();
		Pools.free(actor);
	}
}
