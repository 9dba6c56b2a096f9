/*
 * Detects back or escape presses, counting an event only on key-up so one press matches once.
 */
package com.game.hp.diamond.util;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class KeyUtils
{
	public static boolean isBackKey( int key )
	{
		// back or escape key
		return key == 4 || key == 111;
	}
	
	public static boolean isBackEvent( Event event )
	{
		// Events that are not InputEvent instances never match.
		return event instanceof InputEvent
			&& isBackKeyUp( (InputEvent)event );
	}
	
	public static boolean isBackKeyUp( InputEvent event )
	{
		return event.getType() == InputEvent.Type.keyUp && isBackKey( event.getKeyCode() );
	}
}
