/*
 * Caches the decimal text of each int it is asked for and returns that same String later; entries
 * are never removed.
 */
package com.game.hp.diamond.util;

import com.badlogic.gdx.utils.IntMap;

public class IntStrings
{
	private static IntMap cache = new IntMap( 1024 );
	
	public static String toText( int value )
	{
		String result = (String)cache.get( value );
		if ( result == null )
		{
			result = String.valueOf( value );
			cache.put( value, result );
		}
		return result;
	}
}
