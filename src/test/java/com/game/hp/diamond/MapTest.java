/*
 * Drives the level map from a fresh save: opening level 1 and choosing a booster starts that
 * level, level 2 stays shut, and the popup's stage is emptied when the game closes.
 */
package com.game.hp.diamond;

import static com.game.hp.diamond.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.game.hp.diamond.scenes.booster.BoosterScene;
import com.game.hp.diamond.screens.ArcadeScreen;
import com.game.hp.diamond.screens.MainGameScreen;
import com.game.hp.diamond.state.LevelState;
import org.junit.jupiter.api.Test;

class MapTest
{
	@Test
	void levelOneAndPlayReachTheGameWithThatLevel()
	{
		boot();
		openLevel( 1 );
		assertInstanceOf( BoosterScene.class, inputStage() );
		// the first slot, the ice booster in the inventory, OK
		chooseBooster( 11, 50 );
		tap( button( 1 ) );
		frames( 2 );
		assertInstanceOf( MainGameScreen.class, screen() );
		assertEquals( 1, LevelState.levelNumber );
		// The chosen booster code 50 sits in the first of the three slots, and the other two stay
		// 0.
		assertArrayEquals( new int[] { 50, 0, 0 }, LevelState.board );
	}
	
	@Test
	void aLockedLevelOpensNothing()
	{
		boot();
		// A fresh save has not opened level 2, so tapping its button keeps the map and shows no
		// popup.
		openLevel( 2 );
		assertInstanceOf( ArcadeScreen.class, screen() );
		assertFalse( inputStage() instanceof BoosterScene );
	}
	
	@Test
	void closingTheGameFromTheMapReleasesTheLevelPopup()
	{
		boot();
		openLevel( 1 );
		Stage popup = inputStage();
		key( Keys.ESCAPE );
		frames( 2 );
		close();
		assertEquals( 0, popup.getRoot().getChildren().size );
	}
}
