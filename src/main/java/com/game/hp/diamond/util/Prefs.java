/*
 * Shared preferences store named DiamondTreasure, opened on class load, so Gdx.app must exist
 * first.
 */
package com.game.hp.diamond.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Prefs
{
	public static Preferences prefs = Gdx.app.getPreferences( "DiamondTreasure" );
}
