/*
 * Thin wrappers over Gdx.app logging that derive the tag from the first argument.
 */
package com.game.hp.diamond.util;

import com.badlogic.gdx.Gdx;

public class Log2
{
	/**
	 * A String is used as given, a Class gives its simple name, any other object its runtime
	 * class's simple name, and null gives "null".
	 */
	private static String tagOf( Object o )
	{
		String tag;
		if ( o == null )
			tag = "null";
		else if ( o instanceof String )
			tag = (String)o;
		else if ( o instanceof Class )
			tag = ((Class<?>)o).getSimpleName();
		else
			tag = o.getClass().getSimpleName();
		return tag;
	}
	
	public static void logDebug( Object o, String message )
	{
		Gdx.app.debug( tagOf( o ), message );
	}
	
	public static void logFailure( Object o, String message, Exception e )
	{
		Gdx.app.error( tagOf( o ), message, e );
	}
	
	public static void logError( Object o, String message )
	{
		Gdx.app.error( tagOf( o ), message );
	}
}
