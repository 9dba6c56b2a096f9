/*
 * Checks that saved game data survives a restart. One test records a score and sets regenMillis,
 * ice count, energy and music while level 6 is in play, then closes, reboots and reads every value
 * back. The other overwrites the stored "state" preference with text that isn't a save and expects
 * default values.
 */
package com.game.hp.diamond;

import static com.game.hp.diamond.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.game.hp.diamond.state.SaveData;
import org.junit.jupiter.api.Test;

class SaveTest
{
	@Test
	void progressCoinsCountsAndSettingsAreKeptAcrossARestartFromALevelInPlay()
	{
		// a level in play puts its board in the save
		PlayTest.startLevel6();
		SaveData data = DiamondGame.gameData;
		data.recordScore( 6, 2, 1234 );
		data.regenMillis = 777;
		data.iceCount = 9;
		data.energy = 2;
		data.musicOn = true;
		close();
		
		boot( false );
		data = DiamondGame.gameData;
		// Level numbers are 1-based and the arrays 0-based, so recordScore( 6, 2, 1234 ) lands at
		// index 5, and the unlock at index 6 is level 7.
		assertEquals( 2, data.levelScores[5] );
		assertEquals( 1234, data.bestScores[5] );
		assertEquals( 1, data.levelUnlocked[6] );
		assertEquals( 777, data.regenMillis );
		assertEquals( 9, data.iceCount );
		assertEquals( 2, data.energy );
		assertTrue( data.musicOn );
	}
	
	@Test
	void anUnreadableSaveGivesAFreshGame()
	{
		boot();
		close();
		Preferences prefs = Gdx.app.getPreferences( "Save" );
		prefs.putString( "state", "not a save" );
		prefs.flush();
		
		boot( false );
		// A new SaveData supplies the default regenMillis, so the check holds whatever that
		// default is.
		SaveData fresh = new SaveData();
		assertEquals( fresh.regenMillis, DiamondGame.gameData.regenMillis );
		assertEquals( 0, DiamondGame.gameData.levelScores[0] );
		assertEquals( 1, DiamondGame.gameData.levelUnlocked[0] );
	}
}
