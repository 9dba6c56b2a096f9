/*
 * Wraps a sound id in a pooled one-shot action that plays it through AudioManager when first acted
 * on. playSoundDelayed nests it inside a delay action, so the sound starts after the given
 * seconds.
 */
package com.game.hp.diamond.scenes.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.assets.AudioManager;

public class PlaySoundAction extends OneShotAction {
	private int soundId;
	
	public static Action playSoundDelayed(int soundId, float delay) {
		return Actions.delay(delay, playSound(soundId));
	}
	
	public static PlaySoundAction playSound(int soundId) {
	    // The instance comes from the libGDX action pool, so soundId must be set on every obtain.
	    PlaySoundAction action = Actions.action(PlaySoundAction.class);
        action.soundId = soundId;
        return action;
	}
	
	@Override
	public void run() {
		AudioManager.playSound(soundId);
	}

}
