package com.game.hp.diamond;

import static com.game.hp.diamond.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.hp.diamond.scenes.ChoiceDialog;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.effect.TimedAnimationEffect;
import com.game.hp.diamond.scenes.hud.ShopPanel;
import com.game.hp.diamond.state.SaveData;
import org.junit.jupiter.api.Test;

class ShopTest
{
	/** From the booster popup of level 1, its Shop button. */
	static ShopPanel openShop()
	{
		boot();
		openLevel( 1 );
		tap( button( 2 ) );
		frames( 2 );
		ShopPanel shop = find( ShopPanel.class );
		assertNotNull( shop );
		return shop;
	}
	
	@Test
	void buyingSpendsCoinsAndRaisesThatItemsCountOnly()
	{
		ShopPanel shop = openShop();
		SaveData data = DiamondGame.gameData;
		long coins = data.regenMillis;
		int lives = data.energy;
		// the ice booster costs 700
		tap( button( shop, 503 ) );
		tap( button( shop, 101 ) );
		frames( 2 );
		assertEquals( coins - 700, data.regenMillis );
		assertEquals( 4, data.iceCount );
		assertEquals( 3, data.flameCount );
		assertEquals( lives, data.energy );
	}
	
	@Test
	void withoutEnoughCoinsThePurchaseIsRefused()
	{
		ShopPanel shop = openShop();
		SaveData data = DiamondGame.gameData;
		data.regenMillis = 100;
		// the lightning booster costs 1200
		tap( button( shop, 504 ) );
		tap( button( shop, 101 ) );
		frames( 2 );
		assertEquals( 100, data.regenMillis );
		assertEquals( 3, data.lightningCount );
		assertTrue( find( shop, a -> a instanceof ChoiceDialog ) != null );
	}
	
	@Test
	void aCoinPackReachesThePlatformAndCreditsNothing()
	{
		ShopPanel shop = openShop();
		long coins = DiamondGame.gameData.regenMillis;
		tap( button( shop, 201 ) );
		frames( 2 );
		tap( button( shop, 1001 ) );
		frames( 2 );
		verify( platform ).purchase( "1000" );
		assertEquals( coins, DiamondGame.gameData.regenMillis );
	}
	
	@Test
	void livesComeBackForTheTimeTheGameWasClosed()
	{
		boot();
		DiamondGame.gameData.energy = 1;
		close();
		// as if the game had been closed 25 minutes ago: two lives come back
		SaveData.load();
		DiamondGame.gameData.lastTime -= 25 * 60 * 1000;
		SaveData.save();
		boot( false );
		assertEquals( 3, DiamondGame.gameData.energy );
	}
	
	/** Level 6 in play, with these boosters chosen in the popup's slots, first to last. */
	static void playLevel6With( int... boosters )
	{
		boot();
		playedThrough( 5 );
		openLevel( 6 );
		int[] slots = { 11, 111, 1111 };
		for ( int i = 0; i < boosters.length; i++ )
			chooseBooster( slots[i], boosters[i] );
		tap( button( 1 ) );
		runUntil( () -> GameScene2.currentScene().isIdle(), 600 );
	}
	
	/** In play, the booster with this code in the bar, then the gem at (c, r). */
	static void useBooster( int code, int c, int r )
	{
		tap( button( code ) );
		Vector2 p = PlayTest.at( c, r );
		tap( p.x, p.y );
	}
	
	@Test
	void aBoosterChosenBeforeTheLevelIsUsedOnTheBoardAndSpent()
	{
		playLevel6With( 50 );
		// the ice booster sits in the first slot of the bar; then a gem on the board
		useBooster( 10, 4, 4 );
		frames( 120 );
		assertEquals( 2, DiamondGame.gameData.iceCount );
		assertEquals( 1, PlayTest.board().getTile( 4, 4 ).getGem().getMode() );
	}
	
	@Test
	void theBasketGivesEachGemOfTheTappedColourOneEffect()
	{
		playLevel6With( 50, 20 );
		// the ice booster turns the gem at (4, 4) into a special gem of its colour
		useBooster( 10, 4, 4 );
		frames( 120 );
		int[][] g = PlayTest.grid();
		int type = g[4][4], gems = 0, c = -1, r = -1;
		for ( int x = 0; x < 8; x++ )
			for ( int y = 0; y < 8; y++ )
				if ( g[x][y] == type )
				{
					gems++;
					if ( PlayTest.board().getTile( x, y ).getGem().getMode() == 0 )
					{
						c = x;
						r = y;
					}
				}
		// then the basket on a plain gem of the same colour
		useBooster( 11, c, r );
		// one transform effect for each gem of the colour, the special one included
		int effects = 0;
		for ( Actor layer : GameScene2.currentScene().getRoot().getChildren() )
			if ( layer instanceof Group )
				for ( Actor a : ( (Group)layer ).getChildren() )
					if ( a instanceof TimedAnimationEffect )
						effects++;
		assertEquals( gems, effects );
	}
}
