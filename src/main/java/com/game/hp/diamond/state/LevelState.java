/*
 * Holds the current arcade level's rules and running counters as static fields shared across the
 * game. loadLevel copies a level's type, target, limit and goal from Rules.Levels, and reset then
 * restarts the counters from those limits, so loadLevel must come first. tickTime and tickMoves
 * count down only while SaveData reports arcade mode and the level's limit type matches. SaveData
 * reads levelDone, failed, paused and score to derive its play state.
 */
package com.game.hp.diamond.state;

import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.rules.Rules;

public class LevelState
{
	public static Rules.Type levelType;
	public static int[] board;
	
	public static int movesLeft;
	public static int timeLimit;
	public static int movesLimit;
	public static int targetScore;
	public static int object1Goal;
	public static int object2Goal;
	public static int scoreGoal;
	
	public static int starScore;
	
	public static int levelNumber;
	public static int score;
	
	/** results */
	public static boolean levelDone;
	public static boolean failed;
	public static boolean won;
	
	public static int object1Count;
	public static int object2Count;
	public static int cellsCleared;
	
	public static float timeLeft;
	public static boolean paused;
	
	public static int cellsToClear;
	
	/**
	 * Clamps at zero, so a large step never goes negative: timeLeft 0.3 with dt 0.5 ends at 0, and
	 * once at zero further calls do nothing.
	 */
	public static void tickTime( float dt )
	{
		if ( DiamondGame.gameData.isArcade() &&
			levelType.limit == Rules.LimitType.Time
			&& timeLeft > 0 )
		{
			timeLeft -= dt;
			if ( timeLeft < 0 )
				timeLeft = 0;
		}
	}
	
	/**
	 * Only the limit and goal fields that match the level's types are written; the others keep
	 * whatever value they held before.
	 */
	public static void loadLevel( int level )
	{
		levelNumber = level;
		levelType = Rules.Levels.type( level );
		targetScore = Rules.Levels.targetScore( level );
		starScore = Rules.Levels.starScore( targetScore );
		
		switch ( levelType.limit )
		{
		case Moves:
			movesLimit = Rules.Levels.limit( level );
			break;
		case Time:
			timeLimit = Rules.Levels.limit( level );
			break;
		}
		
		switch ( levelType.goal )
		{
		case Drops:
			object1Goal = Rules.Levels.dropGoal( level );
			object2Goal = Rules.Levels.dropLimit( level );
			break;
		case Ghosts:
			scoreGoal = Rules.Levels.ghostGoal( level );
			break;
		}
	}
	
	/**
	 * Keeps the caller's array itself rather than a copy.
	 */
	public static void setBoard( int[] board )
	{
		LevelState.board = board;
	}
	
	/**
	 * Stops at zero, so moves made after the last one leave movesLeft at 0.
	 */
	public static void tickMoves()
	{
		if ( DiamondGame.gameData.isArcade() &&
			levelType.limit == Rules.LimitType.Moves
			&& movesLeft > 0 )
		{
			--movesLeft;
		}
	}
	
	/**
	 * Counters restart from the movesLimit and timeLimit set by the last loadLevel; level type,
	 * goals and board are left as they are.
	 */
	public static void reset()
	{
		levelDone = false;
		
		failed = false;
		paused = false;
		won = false;
		
		score = 0;
		
		movesLeft = movesLimit;
		timeLeft = timeLimit;
		
		cellsCleared = 0;
		object1Count = 0;
		object2Count = 0;
	}
}
