package com.game.hp.diamond;

import static com.game.hp.diamond.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.math.Vector2;
import com.game.hp.diamond.scenes.ChoiceDialog;
import com.game.hp.diamond.scenes.GameScene2;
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
	
	@Test
	void aBoosterChosenBeforeTheLevelIsUsedOnTheBoardAndSpent()
	{
		boot();
		playedThrough( 5 );
		openLevel( 6 );
		chooseBooster( 11, 50 );
		tap( button( 1 ) );
		runUntil( () -> GameScene2.currentScene().isPaused(), 600 );
		// the ice booster sits in the first slot of the bar; then a gem on the board
		tap( button( 10 ) );
		Vector2 p = PlayTest.at( 4, 4 );
		tap( p.x, p.y );
		frames( 120 );
		assertEquals( 2, DiamondGame.gameData.iceCount );
		assertEquals( 1, PlayTest.board().getTile( 4, 4 ).getCell().getMode() );
	}
}
