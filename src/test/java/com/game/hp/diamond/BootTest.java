/*
 * Checks that a fresh boot lands on the main menu, then renders sixty frames, one second at 60
 * fps, there.
 */
package com.game.hp.diamond;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.game.hp.diamond.screens.MainMenuScreen;
import org.junit.jupiter.api.Test;

class BootTest
{
	@Test
	void loadingScreenGivesWayToTheMainMenu()
	{
		GameHarness.boot();
		assertInstanceOf( MainMenuScreen.class, GameHarness.screen() );
		GameHarness.frames( 60 );
	}
}
