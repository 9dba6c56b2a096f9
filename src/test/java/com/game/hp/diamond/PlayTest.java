package com.game.hp.diamond;

import static com.game.hp.diamond.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.state.LevelState;
import org.junit.jupiter.api.Test;

class PlayTest
{
	static GameBoard board()
	{
		return GameScene2.currentScene().getBoard();
	}
	
	static int type( int c, int r )
	{
		if ( c < 0 || c > 7 || r < 0 || r > 7 )
			return -1;
		GemActor gem = board().getTile( c, r ).getGem();
		return gem == null || gem.getGemType() == 7 ? -1 : gem.getGemType();
	}
	
	static Vector2 at( int c, int r )
	{
		GemActor gem = board().getTile( c, r ).getGem();
		return gem.localToStageCoordinates( new Vector2( gem.getWidth() / 2, gem.getHeight() / 2 ) );
	}
	
	/** Types of the 8x8 board, [column][row]; -1 for a cell with no gem of a colour. */
	static int[][] grid()
	{
		int[][] g = new int[8][8];
		for ( int c = 0; c < 8; c++ )
			for ( int r = 0; r < 8; r++ )
				g[c][r] = type( c, r );
		return g;
	}
	
	static int run( int[][] g, int c, int r, int dc, int dr )
	{
		int t = g[c][r], n = 0;
		for ( int x = c + dc, y = r + dr; x >= 0 && x < 8 && y >= 0 && y < 8 && g[x][y] == t; x += dc, y += dr )
			n++;
		return n;
	}
	
	static boolean matchesAt( int[][] g, int c, int r )
	{
		return g[c][r] >= 0 && ( run( g, c, r, 1, 0 ) + run( g, c, r, -1, 0 ) >= 2 || run( g, c, r, 0, 1 ) + run( g, c, r, 0, -1 ) >= 2 );
	}
	
	/** A swap {c1, r1, c2, r2} that makes a run of three, or, with matching false, one that makes none. */
	static int[] findSwap( boolean matching )
	{
		int[][] g = grid();
		for ( int c = 0; c < 8; c++ )
			for ( int r = 0; r < 8; r++ )
				for ( int[] d : new int[][] { { 1, 0 }, { 0, 1 } } )
				{
					int c2 = c + d[0], r2 = r + d[1];
					if ( c2 > 7 || r2 > 7 || g[c][r] < 0 || g[c2][r2] < 0 || g[c][r] == g[c2][r2] )
						continue;
					int t = g[c][r];
					g[c][r] = g[c2][r2];
					g[c2][r2] = t;
					boolean m = matchesAt( g, c, r ) || matchesAt( g, c2, r2 );
					g[c2][r2] = g[c][r];
					g[c][r] = t;
					if ( m == matching )
						return new int[] { c, r, c2, r2 };
				}
		return null;
	}
	
	static void swap( int[] s )
	{
		Vector2 a = at( s[0], s[1] ), b = at( s[2], s[3] );
		tap( a.x, a.y );
		frames( 1 );
		tap( b.x, b.y );
	}
	
	static void settle()
	{
		frames( 30 );
		runUntil( () -> board().isBoardStuck() && GameScene2.currentScene().isIdle(), 1200 );
	}
	
	static void startLevel6()
	{
		boot();
		playedThrough( 5 );
		playLevel( 6 );
	}
	
	/**
	 * Lays out gem types, [column][row] from the bottom, through the game's own calls: the types are
	 * queued with GameBoard.setItemLayout, as the tutorial does, and the board's gems are cleared so
	 * that it refills from the queues. Entries past a column's enabled cells feed later refills.
	 */
	static void layout( int[][] types )
	{
		board().setItemLayout( types );
		for ( int c = 0; c < 8; c++ )
			for ( int r = 0; r < 8; r++ )
				if ( board().getTile( c, r ).getGem() != null )
					board().getTile( c, r ).getGem().setExploding( true );
		settle();
	}
	
	@Test
	void aMatchingSwapClearsGemsRaisesTheScoreAndSpendsAMove()
	{
		startLevel6();
		// (4,2), (4,4) and (5,3) hold type 0; column 4 has three more in its queue
		layout( new int[][] { { 0, 3, 4, 1, 2, 5, 0, 3 }, { 1, 2, 5, 0, 3, 4, 1, 2 }, { 2, 5, 0, 3, 4, 1, 2, 5 }, { 3, 4, 1, 2, 5, 0, 3, 4 },
			{ 4, 1, 0, 5, 0, 3, 4, 1, 0, 5, 0 }, { 5, 0, 3, 0, 1, 2, 5, 0 }, { 0, 3, 4, 1, 2, 5, 0, 3 }, { 1, 2, 5, 0, 3, 4, 1, 2 } } );
		swap( new int[] { 5, 3, 4, 3 } );
		settle();
		// the run in column 4 is gone, the gems above fell three rows and three came in on top
		assertArrayEquals( new int[][] { { 0, 3, 4, 1, 2, 5, 0, 3 }, { 1, 2, 5, 0, 3, 4, 1, 2 }, { 2, 5, 0, 3, 4, 1, 2, 5 }, { 3, 4, 1, 2, 5, 0, 3, 4 },
			{ 4, 1, 3, 4, 1, 0, 5, 0 }, { 5, 0, 3, 5, 1, 2, 5, 0 }, { 0, 3, 4, 1, 2, 5, 0, 3 }, { 1, 2, 5, 0, 3, 4, 1, 2 } }, grid() );
		assertTrue( LevelState.score > 0 );
		assertEquals( 24, LevelState.movesLeft );
	}
	
	@Test
	void clearedGemsCanBringAClockGemIn()
	{
		startLevel6();
		layout( new int[][] { { 0, 3, 4, 1, 2, 5, 0, 3 }, { 1, 2, 5, 0, 3, 4, 1, 2 }, { 2, 5, 0, 3, 4, 1, 2, 5 }, { 3, 4, 1, 2, 5, 0, 3, 4 },
			{ 4, 1, 0, 5, 0, 3, 4, 1, 0, 5, 0 }, { 5, 0, 3, 0, 1, 2, 5, 0 }, { 0, 3, 4, 1, 2, 5, 0, 3 }, { 1, 2, 5, 0, 3, 4, 1, 2 } } );
		// each cleared gem brings a clock gem in one time in a hundred; with this seed one of the three does
		MathUtils.random.setSeed( 24 );
		swap( new int[] { 5, 3, 4, 3 } );
		settle();
		int clocks = 0;
		for ( int c = 0; c < 8; c++ )
			for ( int r = 0; r < 8; r++ )
				clocks += board().getTile( c, r ).getGem().getMode() == 8 ? 1 : 0;
		assertEquals( 1, clocks );
	}
	
	@Test
	void aSwapThatMatchesNothingSwapsBack()
	{
		startLevel6();
		int[] s = findSwap( false );
		GemActor first = board().getTile( s[0], s[1] ).getGem(), second = board().getTile( s[2], s[3] ).getGem();
		float x = first.getX(), y = first.getY();
		swap( s );
		boolean moved = false;
		for ( int i = 0; i < 20; i++ )
		{
			frames( 1 );
			moved |= first.getX() != x || first.getY() != y;
		}
		settle();
		assertTrue( moved );
		assertSame( first, board().getTile( s[0], s[1] ).getGem() );
		assertSame( second, board().getTile( s[2], s[3] ).getGem() );
		assertEquals( x, first.getX() );
		assertEquals( y, first.getY() );
		assertEquals( 25, LevelState.movesLeft );
		assertEquals( 0, LevelState.score );
	}
	
	@Test
	void swapsMadeTwoInOneFrameAndOneInTheNextAllRun()
	{
		startLevel6();
		// columns alternate two types; swapping (0,1)-(1,1), (3,4)-(4,4) or (6,6)-(7,6) makes a run of three
		layout( new int[][] { { 0, 3, 0, 3, 0, 3, 0, 3 }, { 1, 0, 1, 4, 1, 4, 1, 4 }, { 2, 5, 2, 5, 2, 5, 2, 5 }, { 3, 0, 3, 0, 3, 0, 3, 0 },
			{ 4, 1, 4, 1, 0, 1, 4, 1 }, { 5, 2, 5, 2, 5, 2, 5, 2 }, { 0, 3, 0, 3, 0, 3, 0, 3 }, { 1, 4, 1, 4, 1, 4, 3, 4 } } );
		for ( int[] s : new int[][] { { 0, 1, 1, 1 }, { 3, 4, 4, 4 } } )
		{
			Vector2 a = at( s[0], s[1] ), b = at( s[2], s[3] );
			tap( a.x, a.y );
			tap( b.x, b.y );
		}
		frames( 1 );
		Vector2 a = at( 6, 6 ), b = at( 7, 6 );
		tap( a.x, a.y );
		tap( b.x, b.y );
		settle();
		assertEquals( 22, LevelState.movesLeft );
	}
	
	@Test
	void aDragIntoARunOfFourLeavesALineGemAndARunThatFallsInClearsToo()
	{
		startLevel6();
		// row 0 holds 3 3 1 3 and (1,1) a 3; the queued gems make a run of 2s on row 7 once they fall in
		layout( new int[][] { { 3, 3, 4, 1, 2, 5, 0, 3, 0 }, { 1, 3, 5, 0, 3, 4, 1, 2, 3 }, { 3, 5, 0, 3, 4, 1, 2, 5, 2, 4 }, { 3, 0, 1, 2, 5, 0, 3, 4, 2, 1 },
			{ 4, 1, 2, 5, 0, 3, 4, 1 }, { 5, 0, 3, 4, 1, 2, 5, 0 }, { 0, 3, 4, 1, 2, 5, 1, 3 }, { 1, 2, 5, 0, 3, 4, 1, 2 } } );
		Vector2 a = at( 1, 1 ), b = at( 1, 0 );
		touch( a.x, a.y );
		for ( int i = 1; i <= 4; i++ )
		{
			frames( 1 );
			drag( a.x, a.y + ( b.y - a.y ) * i / 4 );
		}
		release( b.x, b.y );
		settle();
		assertEquals( 3, board().getTile( 1, 0 ).getGem().getMode() );
		assertArrayEquals( new int[][] { { 3, 4, 1, 2, 5, 0, 3, 0 }, { 3, 1, 5, 0, 3, 4, 1, 3 }, { 5, 0, 3, 4, 1, 2, 5, 4 }, { 0, 1, 2, 5, 0, 3, 4, 1 },
			{ 4, 1, 2, 5, 0, 3, 4, 1 }, { 5, 0, 3, 4, 1, 2, 5, 0 }, { 0, 3, 4, 1, 2, 5, 1, 3 }, { 1, 2, 5, 0, 3, 4, 1, 2 } }, grid() );
		assertEquals( 24, LevelState.movesLeft );
	}
	
	@Test
	void aGemStillFallingIntoTheLeftEndOfARunOfThreeJoinsIt()
	{
		startLevel6();
		// the swap clears rows 0-2 of column 0 and row 0 of columns 1-3; the 5s queued in columns 1-3
		// come to rest on row 7 while column 0's third new gem, a 5 from higher up, still falls to it
		layout( new int[][] { { 1, 0, 0, 2, 0, 0, 1, 1, 0, 1, 5, 2 }, { 0, 2, 2, 1, 3, 2, 4, 4, 5, 3 }, { 1, 1, 2, 0, 4, 0, 4, 4, 5, 1 },
			{ 1, 4, 1, 2, 0, 2, 3, 3, 5, 1 }, { 2, 0, 3, 1, 3, 2, 4, 2 }, { 3, 2, 4, 3, 0, 1, 4, 3 }, { 1, 3, 2, 1, 1, 3, 0, 0 }, { 3, 1, 2, 3, 3, 0, 3, 3 } } );
		swap( new int[] { 0, 0, 1, 0 } );
		settle();
		// the four 5s clear together and leave a line gem
		int lines = 0;
		for ( int c = 0; c < 4; c++ )
			lines += board().getTile( c, 7 ).getGem().getMode() == 2 || board().getTile( c, 7 ).getGem().getMode() == 3 ? 1 : 0;
		assertEquals( 1, lines );
	}
	
	@Test
	void aBrickLevelCountsItsFrozenCellsAndAFlameGemCracksTheNineAroundIt()
	{
		boot();
		DiamondGame.gameData.levelUnlocked[14] = 1;
		playLevel( 15 );
		assertEquals( 16, LevelState.cellsToClear );
		assertFalse( LevelState.won );
		// the corners are off on level 15; columns 2 to 4 queue the five gems that refill the blast
		layout( new int[][] { { 3, 4, 1, 2, 5, 0 }, { 3, 2, 5, 0, 3, 4, 1, 2 }, { 2, 5, 0, 3, 4, 1, 2, 5, 5, 3, 4, 4, 3 }, { 3, 4, 1, 2, 5, 0, 3, 4, 3, 5, 1, 1, 5 },
			{ 4, 1, 2, 1, 0, 3, 4, 1, 1, 4, 3, 5, 0 }, { 5, 0, 3, 4, 1, 2, 5, 0 }, { 0, 3, 4, 1, 2, 5, 0, 3 }, { 2, 5, 0, 3, 4, 1 } } );
		// fired as the round's end fires special gems
		GemActor flame = board().getTile( 3, 3 ).getGem();
		flame.setMode( 1 );
		flame.setExploding( true );
		flame.lockAndWait( 0.25f );
		flame.swapWith( 0, null );
		settle();
		for ( int c = 2; c <= 5; c++ )
			for ( int r = 2; r <= 5; r++ )
				assertEquals( c <= 4 && r <= 4 ? 0 : 1, board().getTile( c, r ).getFrozenLevel(), c + "," + r );
		assertEquals( 9, LevelState.cellsCleared );
		assertFalse( LevelState.won );
	}
}
