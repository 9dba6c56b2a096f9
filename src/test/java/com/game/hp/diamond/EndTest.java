package com.game.hp.diamond;

import static com.game.hp.diamond.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.verify;

import com.game.hp.diamond.scenes.ChoiceDialog;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.LevelResultScene;
import com.game.hp.diamond.scenes.LevelStage;
import com.game.hp.diamond.scenes.booster.BoosterScene;
import com.game.hp.diamond.state.LevelState;
import com.game.hp.diamond.state.SaveData;
import org.junit.jupiter.api.Test;

class EndTest
{
	/** Plays matching swaps until the round is over and a result stage takes the input. */
	static void playOut()
	{
		for ( int i = 0; i < 40 && inputStage() instanceof GameScene2; i++ )
		{
			int[] s = PlayTest.findSwap( true );
			if ( s == null )
				break;
			PlayTest.swap( s );
			frames( 30 );
			runUntil( () -> !( inputStage() instanceof GameScene2 ) || PlayTest.board().isBoardStuck() && GameScene2.currentScene().isIdle(), 2000 );
		}
		frames( 600 );
	}
	
	@Test
	void aWonLevelIsRecordedAndOpensTheNext()
	{
		PlayTest.startLevel6();
		SaveData data = DiamondGame.gameData;
		playOut();
		assertInstanceOf( LevelResultScene.class, inputStage() );
		assertTrue( data.levelScores[5] >= 1 );
		assertEquals( LevelState.score, data.bestScores[5] );
		assertEquals( 1, data.levelUnlocked[6] );
		verify( platform ).submitScore( anyInt() );
		// Next: the following level's booster popup
		tap( button( 12288 ) );
		frames( 2 );
		assertInstanceOf( BoosterScene.class, inputStage() );
		assertEquals( 7, LevelState.levelNumber );
	}
	
	@Test
	void aLostLevelLeadsToTheLoseSceneAndSpendsALife()
	{
		PlayTest.startLevel6();
		int lives = DiamondGame.gameData.energy;
		// the last move of the level, with a target score out of reach
		LevelState.movesLeft = 1;
		LevelState.scoreGoal = Integer.MAX_VALUE;
		playOut();
		assertInstanceOf( LevelStage.class, inputStage() );
		assertEquals( 0, DiamondGame.gameData.levelScores[5] );
		assertEquals( lives - 1, DiamondGame.gameData.energy );
		// with no life left, Retry opens the no-lives dialog instead of the level
		DiamondGame.gameData.energy = 0;
		tap( button( 8192 ) );
		frames( 2 );
		assertInstanceOf( LevelStage.class, inputStage() );
		assertNotNull( find( ChoiceDialog.class ) );
	}
}
