/*
 * Opens level 6 through its unlock flag, pauses with button 0 and resumes with 4096, then pauses
 * again and quits through the confirm dialog's button 0 to the map.
 */
package com.game.hp.diamond;

import static com.game.hp.diamond.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.game.hp.diamond.scenes.ChoiceDialog;
import com.game.hp.diamond.scenes.GameMenuScene;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.screens.ArcadeScreen;
import org.junit.jupiter.api.Test;

class PauseTest
{
	@Test
	void pauseResumeAndQuitALevel()
	{
		boot();
		// Index 5 is level 6, since the flags count levels from index 0.
		DiamondGame.gameData.levelUnlocked[5] = 1;
		playLevel( 6 );
		tap( button( 0 ) );
		frames( 2 );
		assertInstanceOf( GameMenuScene.class, inputStage() );
		tap( button( 4096 ) );
		frames( 2 );
		assertInstanceOf( GameScene2.class, inputStage() );
		
		tap( button( 0 ) );
		frames( 2 );
		tap( button( 4098 ) );
		frames( 2 );
		ChoiceDialog quit = find( ChoiceDialog.class );
		assertNotNull( quit );
		tap( button( quit, 0 ) );
		frames( 2 );
		assertInstanceOf( ArcadeScreen.class, screen() );
	}
}
