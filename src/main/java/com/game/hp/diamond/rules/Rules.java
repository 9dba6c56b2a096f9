package com.game.hp.diamond.rules;

/**
 * Game modes, level types and the numbers behind the 200 levels (4 sectors of 50).
 */
public class Rules
{
	/**
	 * Order matters: ordinal + 1 gives 1 = goal (arcadeProgress), 2 = limit (timedProgress),
	 * 3 = level rounds (LevelState).
	 */
	public enum Mode
	{
		Classic, Time, Arcade
	}
	
	/** Order matters: ordinal + 1 gives 1 = movesLeft, 2 = timeLeft. */
	public enum LimitType
	{
		Moves, Time
	}
	
	/** Order matters: 0 = clear the frozen cells, 1 = bring the objects down, 2 = reach a score. */
	public enum GoalType
	{
		Flip, Drops, Ghosts
	}
	
	/** Order matters: it follows the mission keys of MissionLabel and the ReadyGoBanner cases. */
	public enum Type
	{
		MovesFlip( LimitType.Moves, GoalType.Flip ),
		MovesDrops( LimitType.Moves, GoalType.Drops ),
		MovesGhosts( LimitType.Moves, GoalType.Ghosts ),
		TimeFlip( LimitType.Time, GoalType.Flip );
		
		public final LimitType limit;
		public final GoalType goal;
		
		Type( LimitType limit, GoalType goal )
		{
			this.limit = limit;
			this.goal = goal;
		}
	}
	
	/**
	 * A layout byte: bit 0 enabled, bits 1-2 frozen level (0..3), bits 3-5 prop (0 none, 1 chain,
	 * 2 ice, 3 box, 4 box2, 5 box3).
	 */
	public static class CellInfo
	{
		public static boolean isEnabled( byte info )
		{
			return ( info & 1 ) != 0;
		}
		
		public static int getFrozenLevel( byte info )
		{
			return ( info >> 1 ) & 3;
		}
		
		public static int getSpecialType( byte info )
		{
			return ( info >> 3 ) & 7;
		}
	}
	
	/** Bit 6 of a layout byte is a wall on the cell's +x side, bit 7 one on its +y side. */
	public static class WallMask
	{
		public static boolean hasVerticalWall( byte info )
		{
			return ( info & 0x40 ) != 0;
		}
		
		public static boolean hasHorizontalWall( byte info )
		{
			return ( info & 0x80 ) != 0;
		}
	}
	
	/** A number per level that grows by a fixed step. */
	public static class Table
	{
		private final int base;
		private final int step;
		
		Table( int base, int step )
		{
			this.base = base;
			this.step = step;
		}
		
		public int getTarget( int level )
		{
			return base + step * ( level - 1 );
		}
		
		public float goalFor( int level )
		{
			return getTarget( level );
		}
		
		public float limitFor( int level )
		{
			return getTarget( level );
		}
		
		public int lookup( int level )
		{
			return getTarget( level );
		}
	}
	
	/** The goal mode's level-up score. */
	public static final Table arcade = new Table( 2000, 500 );
	public static final Table progressGoals = arcade;
	/** The timed mode's full time bar; a level starts at half of it. */
	public static final Table timed = new Table( 1600, 0 );
	public static final Table timeLimits = timed;
	/** The clock gem adds a fifth of this to the timed counter. */
	public static final Table timeTable = new Table( 160, 0 );
	
	public static class Timing
	{
		public static int startTime( int level )
		{
			return timed.getTarget( level );
		}
		
		/** Counter units drained per second; 16 units make one step. */
		public static float speed( int level )
		{
			return 32 + 2 * ( level - 1 );
		}
	}
	
	public static class Levels
	{
		public static int getLevelNumber( int pack, int index )
		{
			return ( pack - 1 ) * 50 + index;
		}
		
		public static Type type( int level )
		{
			switch ( level % 10 )
			{
			case 0:
				return Type.MovesDrops;
			case 5:
				return Type.MovesFlip;
			case 8:
				return Type.TimeFlip;
			default:
				return Type.MovesGhosts;
			}
		}
		
		public static int targetScore( int level )
		{
			return 1000 + 20 * ( level - 1 );
		}
		
		/** The third star's score. */
		public static int starScore( int targetScore )
		{
			return targetScore * 2;
		}
		
		/** Moves, or seconds on a timed level. */
		public static int limit( int level )
		{
			return type( level ).limit == LimitType.Time ? 90 : 25;
		}
		
		public static int dropGoal( int level )
		{
			return 2 + ( level - 1 ) / 50;
		}
		
		public static int dropLimit( int level )
		{
			return ( level - 1 ) / 50;
		}
		
		public static int ghostGoal( int level )
		{
			return targetScore( level );
		}
		
		public int getFirstStarScore( int level )
		{
			return targetScore( level );
		}
		
		public int getSecondStarScore( int level )
		{
			return targetScore( level ) * 3 / 2;
		}
		
		public int getTargetScore( int level )
		{
			return starScore( targetScore( level ) );
		}
		
		/** Stars for a won level: 1, 2 or 3. */
		public int getStars( int level, int score )
		{
			if ( score >= getTargetScore( level ) )
				return 3;
			return score >= getSecondStarScore( level ) ? 2 : 1;
		}
		
		public int starsFor( int level, int score )
		{
			return getStars( level, score );
		}
		
		/**
		 * The enabled rows {first, last} of each column on levels 1 to 4, null for a column with no
		 * cells: the shapes that the tutorial's gem grids for those levels fill from the bottom up.
		 */
		private static final int[][][] TUTORIAL_ROWS = {
			{ { 1, 6 }, { 1, 6 }, { 1, 6 }, { 1, 6 }, { 1, 6 }, { 1, 6 }, { 1, 6 }, { 1, 6 } },
			{ { 2, 5 }, { 2, 5 }, { 1, 7 }, { 1, 7 }, { 1, 7 }, { 1, 7 }, { 2, 5 }, { 2, 5 } },
			{ null, { 1, 6 }, { 1, 6 }, { 1, 6 }, { 1, 6 }, { 1, 6 }, { 1, 6 }, null },
			{ { 0, 5 }, { 0, 7 }, { 0, 7 }, { 0, 7 }, { 0, 7 }, { 0, 7 }, { 0, 7 }, { 0, 5 } },
		};
		
		/**
		 * 8x8 bytes indexed [column][row], row 0 at the bottom. Frozen cells fill the middle of the
		 * brick levels, later levels leave out the corners, and some carry a row of props or a
		 * wall.
		 */
		public byte[][] getLayout( int level )
		{
			byte[][] layout = new byte[8][8];
			Type type = type( level );
			int frozen = Math.min( 3, 1 + ( level - 1 ) / 50 );
			int prop = 1 + ( level / 10 ) % 5;
			for ( int c = 0; c < 8; ++c )
			{
				for ( int r = 0; r < 8; ++r )
				{
					int info = 1;
					if ( type.goal == GoalType.Flip && c >= 2 && c <= 5 && r >= 2 && r <= 5 )
						info |= frozen << 1;
					if ( level > 10 && level % 10 == 3 && r == 3 && c > 0 && c < 7 )
						info |= prop << 3;
					if ( level > 10 && level % 10 == 6 && c == 3 && r < 3 )
						info |= 0x40;
					if ( level > 10 && level % 3 == 0 && ( c == 0 || c == 7 ) && ( r == 0 || r == 7 ) )
						info = 0;
					int[] rows = level <= 4 ? TUTORIAL_ROWS[level - 1][c] : null;
					if ( level <= 4 && ( rows == null || r < rows[0] || r > rows[1] ) )
						info = 0;
					layout[c][r] = (byte)info;
				}
			}
			return layout;
		}
	}
	
	public static final Levels levels = new Levels();
	public static final Levels scoring = levels;
	public static final Levels instance = levels;
	
	/** Gem colours in play. */
	public static int typeCount()
	{
		return 6;
	}
}
