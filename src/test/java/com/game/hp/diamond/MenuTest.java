/*
 * Covers the main menu's buttons and Back key: Start reaches the map, the panel's sound and help
 * toggles work, the platform gets its calls, and Back leaves the game with or without a platform.
 */
package com.game.hp.diamond;

import static com.game.hp.diamond.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.game.hp.diamond.scenes.widgets.PagedGroup;
import com.game.hp.diamond.screens.ArcadeScreen;
import com.game.hp.diamond.screens.HelpScreen;
import com.game.hp.diamond.screens.MainMenuScreen;
import org.junit.jupiter.api.Test;

class MenuTest
{
	@Test
	void startOpensTheLevelMapAndBackReturns()
	{
		boot();
		tap( button( 100 ) );
		frames( 2 );
		assertInstanceOf( ArcadeScreen.class, screen() );
		key( Keys.ESCAPE );
		frames( 2 );
		assertInstanceOf( MainMenuScreen.class, screen() );
	}
	
	@Test
	void soundToggleChangesAndIsKeptAfterARestart()
	{
		boot();
		boolean sound = DiamondGame.gameData.soundOn;
		// the panel sits at (110, 50) and its sound toggle at (200, 0) in it, 50x50
		tap( 110 + 200 + 25, 50 + 25 );
		frames( 2 );
		assertEquals( !sound, DiamondGame.gameData.soundOn );
		close();
		// Reboots without deleting the save, so the toggle must have been written on close and
		// read back.
		boot( false );
		assertEquals( !sound, DiamondGame.gameData.soundOn );
	}
	
	@Test
	void helpOpensOnItsFirstPageAndBackReturns()
	{
		boot();
		// The help toggle sits 2 units in from the panel's left edge.
		tap( 110 + 2 + 25, 50 + 25 );
		frames( 2 );
		assertInstanceOf( HelpScreen.class, screen() );
		PagedGroup pager = find( PagedGroup.class );
		assertEquals( 0, pager.getPage() );
		// A leftward drag of 240 units in steps of 20, one per frame, turns the pager to its
		// second page.
		touch( 300, 400 );
		for ( int x = 280; x >= 60; x -= 20 )
		{
			drag( x, 400 );
			frames( 1 );
		}
		release( 60, 400 );
		frames( 30 );
		assertEquals( 1, pager.getPage() );
		key( Keys.ESCAPE );
		frames( 2 );
		assertInstanceOf( MainMenuScreen.class, screen() );
	}
	
	@Test
	void platformButtonsAndBackReachThePlatform()
	{
		boot();
		tap( button( 81 ) );
		tap( button( 882 ) );
		tap( button( 83 ) );
		verify( platform ).signIn( true );
		verify( platform ).rate();
		verify( platform ).share();
		key( Keys.ESCAPE );
		verify( platform ).exit();
	}
	
	@Test
	void backWithNoPlatformLeavesTheGame()
	{
		boot();
		// With no platform, Back falls through to the application's own exit, which is spied to
		// see the call.
		DiamondGame.platform = null;
		Gdx.app = spy( app );
		key( Keys.ESCAPE );
		verify( Gdx.app ).exit();
	}
}
