package com.game.hp.diamond;

import static com.game.hp.diamond.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.TutorialScene;
import com.game.hp.diamond.state.LevelState;
import org.junit.jupiter.api.Test;

class TutorialTest
{
	@Test
	void levelOneShowsItsTipTheMoveCanBeMadeAndTheTutorialCloses()
	{
		boot();
		openLevel( 1 );
		tap( button( 1 ) );
		frames( 300 );
		assertInstanceOf( TutorialScene.class, inputStage() );
		// the tip's move: the gem at column 3, row 1 up into row 2, where two of its kind wait
		PlayTest.swap( new int[] { 3, 1, 3, 2 } );
		frames( 300 );
		assertTrue( LevelState.score > 0 );
		// the goal message that follows closes on a touch
		assertInstanceOf( TutorialScene.class, inputStage() );
		tap( 240, 400 );
		frames( 300 );
		assertInstanceOf( GameScene2.class, inputStage() );
	}
	
	@Test
	void levelTwosTipsCanBothBeDoneAndLevelThreesOuterColumnsStayEmpty()
	{
		boot();
		playedThrough( 2 );
		openLevel( 2 );
		tap( button( 1 ) );
		frames( 300 );
		// the run of four in column 5, then the swap that makes the L of type 3 on (2,2)
		PlayTest.swap( new int[] { 4, 4, 5, 4 } );
		frames( 300 );
		int points = LevelState.score;
		assertTrue( points > 0 );
		assertEquals( 3, PlayTest.type( 1, 2 ) );
		PlayTest.swap( new int[] { 1, 2, 2, 2 } );
		// the tutorial hands back once the board settles, later when the refills cascade
		runUntil( () -> inputStage() instanceof GameScene2, 1200 );
		assertTrue( LevelState.score > points );
		assertInstanceOf( GameScene2.class, inputStage() );
		
		close();
		boot();
		playedThrough( 3 );
		openLevel( 3 );
		tap( button( 1 ) );
		frames( 300 );
		assertInstanceOf( TutorialScene.class, inputStage() );
		for ( int r = 0; r < 8; r++ )
		{
			assertNull( PlayTest.board().getTile( 0, r ).getGem() );
			assertNull( PlayTest.board().getTile( 7, r ).getGem() );
		}
	}
}
