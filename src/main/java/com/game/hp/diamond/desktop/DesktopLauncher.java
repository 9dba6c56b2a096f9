package com.game.hp.diamond.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.game.hp.diamond.DiamondGame;

/**
 * Starts the game in a 480x800 desktop window, in place of the phone's launcher.
 */
public class DesktopLauncher
{
	public static void main( String[] args )
	{
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle( "Diamond" );
		config.setWindowedMode( 480, 800 );
		new Lwjgl3Application( new DiamondGame( new DesktopPlatform() ), config );
	}
}
