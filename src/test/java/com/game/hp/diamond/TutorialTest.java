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
		assertTrue( LevelState.timeUsed > 0 );
		// the goal message that follows closes on a touch
		assertInstanceOf( TutorialScene.class, inputStage() );
		tap( 240, 400 );
		frames( 300 );
		assertInstanceOf( GameScene2.class, inputStage() );
	}
}
