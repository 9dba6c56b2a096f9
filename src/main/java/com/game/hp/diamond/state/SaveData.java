/*
 * Persistent player profile: per-level stars and best scores, unlocks, high-score tables,
 * settings, item counts and unfinished per-mode progress. load reads entry "state" of preferences
 * "Save", decrypts it, parses the JSON into DiamondGame.gameData and falls back to a fresh
 * instance on any failure, after which recountLevels sizes the arrays and rebuilds the sector
 * tallies. recordScore and addScore update the tables and call save, which encrypts the JSON back
 * into the same entry. setMode picks the transient current progress that getState, finishLevel and
 * flushProgress work on.
 */
package com.game.hp.diamond.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter.OutputType;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.rules.EnergyTimer;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.rules.Rules.Mode;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.util.Codec;
import com.game.hp.diamond.util.DateUtils;
import com.game.hp.diamond.util.Log2;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SaveData
{
	/**
	 * One high-score table entry; date holds a DateUtils.pack value, and the no-argument
	 * constructor lets Json create instances while loading.
	 */
	public static class HighScore
	{
		public int score;
		public int date;
		
		public HighScore()
		{
		}
		
		public HighScore( int score, int date )
		{
			this.score = score;
			this.date = date;
		}
	};
	
	public static class ModeProgress
	{
		public int level = 1;
		public int levelCount;
		
		public int stars;
		/**
		 * Set by finishLevel to mark the progress finished; transient so Json skips it, and save
		 * leaves finished progress out of the stored JSON.
		 */
		public transient boolean dirty;
		public int[][] board;
		
		public void reset()
		{
			level = 1;
			stars = 0;
			board = null;
			levelCount = 0;
			
			dirty = false;
		}
		
		/**
		 * Allocates the grid on first use, then refills that same array from the current scene's
		 * board on each call.
		 */
		void submitBoard()
		{
			if ( board == null )
				board = new int[8][8];
			GameScene2.currentScene().getBoard().saveGrid( board );
		}
	}
	
	/**
	 * Time-mode progress in which levelCount serves as the countdown, starting at half of
	 * Rules.Timing.startTime for the level.
	 */
	public static class TimedProgress extends ModeProgress
	{
		public float timeAccum;
		public float elapsed;
		
		/**
		 * level already holds 1 here, because the field initializer in ModeProgress runs before
		 * this constructor body.
		 */
		public TimedProgress()
		{
			resetTimer();
		}
		
		private void resetTimer()
		{
			levelCount = Rules.Timing.startTime( level ) / 2;
			timeAccum = 0;
		}
		
		@Override
		public void reset()
		{
			super.reset();
			resetTimer();
			elapsed = 0;
		}
		
		public void tick( float delta )
		{
			timeAccum += Rules.Timing.speed( level ) * delta;
			// Time is spent in whole steps of 16: timeAccum 37.4 gives dec = 37 & ~0xF = 32, so
			// levelCount drops by 32 and 5.4 carries over.
			if ( timeAccum > 16 )
			{
				int dec = ((int)timeAccum) & ~0xF;
				levelCount -= dec;
				timeAccum -= dec;
			}
			
			elapsed += delta;
		}
		
		public int remainingTime()
		{
			// Also subtracts the rounded unspent remainder, so the value falls smoothly between
			// steps: levelCount 100 with timeAccum 5.4 gives 100 - 5 = 95.
			return levelCount - (int)(0.5f + timeAccum);
		}
	}
	
	/**
	 * These defaults apply to a fresh SaveData and to any field missing from loaded JSON, since
	 * Json builds the object through its no-argument constructor.
	 */
	public int boosterA = 3;
	public int boosterB = 3;
	
	public boolean autoPlay = true;
	public boolean firstLaunch = true;
	
	/**
	 * stars per level, grouped by sector: 1=[1-50] 2=[51-100] 3=[101-150] 4=[151-200]
	 */
	public int[] levelScores;
	
	public int[] levelUnlocked; // boolean
	
	public HighScore[] arcadeScores;
	public HighScore[] timedScores;
	
	/**
	 * Per sector, the count of 3-star levels and of levels with any stars, kept in step with
	 * levelScores by recordScore and recountLevels.
	 */
	public int[] levelTriples;
	public int[] levelFilled;
	
	public int[] bestScores;
	
	/**
	 * Star total per sector; not saved, and rebuilt by recountLevels on each load.
	 */
	public transient int[] sectorScore;
	
	public int energy = 3;
	public int maxEnergy = 3;
	public int extraEnergy = 3;
	public long regenMillis = 1000L;
	
	/**
	 * Becomes 1 once recordScore runs for the level, whatever the stars; markNextLevel unlocks up
	 * to the first level still at 0.
	 */
	public int[] levelPlayed;
	
	public boolean hintsOn = true;
	
	public int hintCount = 3;
	public int hintsUsed = 0;
	public int undoCount = 3;
	public long lastTime = 0;
	
	public int shuffleCount = 5;
	public int bombCount = 3;
	public int rainbowCount = 3;
	
	public int basketCount = 3;
	public int doubleCount = 3;
	public int flameCount = 3;
	public int iceCount = 3;
	public int lightningCount = 3;
	public int moreMovesCount = 3;
	public int slasherCount = 3;
	
	public boolean soundOn;
	public boolean musicOn;
	public boolean vibrateOn;
	
	public boolean arcadeHelpShown;
	
	public boolean introShown;
	public boolean tipShown20;
	public boolean tipShown60;
	public boolean tipShown110;
	
	public ModeProgress arcadeProgress; // default level: 1
	public TimedProgress timedProgress; // default level: 1, timer 50%
	
	/**
	 * Set by setMode and never saved; currentProgress is null in Classic mode and when no mode is
	 * set.
	 */
	private transient Rules.Mode currentMode;
	private transient ModeProgress currentProgress;
	
	/**
	 * Play state of the current round, derived by getState.
	 */
	public enum State
	{
		Idle, Playing, Paused
	}
	
	private transient Object listener;
	
	private static Json json = new Json();
	
	static {
		json.setOutputType( OutputType.json );
		json.setUsePrototypes( false );
		json.setIgnoreUnknownFields( true );
	}
	
	public static SaveData fromJson( String text )
	{
		return json.fromJson( SaveData.class, text );
	}
	
	public static String toJson( SaveData obj )
	{
		return json.toJson( obj );
	}
	
	/**
	 * Use this method to load game state from storage.
	 */
	public static void load()
	{
		// gameData always ends non-null with recountLevels run: a missing or empty entry, a
		// decryption error or unparsable JSON each leave a fresh SaveData with default values.
		Preferences prefs = Gdx.app.getPreferences( "Save" );
		String cipherText = prefs.getString( "state" );
		
		if ( cipherText != null && cipherText.length() > 0 )
		{
			try
			{
				String state = decrypt( cipherText );
				Log2.logDebug( SaveData.class, "Loaded: " + state );
				
				DiamondGame.gameData = SaveData.fromJson( state );
				if ( DiamondGame.gameData == null ) {
					Log2.logError( SaveData.class, "Loaded nothing but null" );
					DiamondGame.gameData = new SaveData();
				}
			}
			catch ( Exception e )
			{
				Log2.logFailure( SaveData.class, "Load state failed, create a new one instead", e );
				DiamondGame.gameData = new SaveData();
			}
		}
		else
		{
			Log2.logDebug( SaveData.class, "No saved state" );
			DiamondGame.gameData = new SaveData();
		}
		
		DiamondGame.gameData.recountLevels();
	}
	
	/**
	 * Gives a zeroed array for null, the same array when the length already matches, and otherwise
	 * a new array with the common prefix copied: 150 entries grown to 200 keep all 150 and add 50
	 * zeros.
	 */
	private int[] resizeInts( int[] levels, int size )
	{
		if ( levels == null )
			levels = new int[size];
		else if ( levels.length != size )
		{
			int[] old = levels;
			levels = new int[size];
			System.arraycopy( old, 0, levels, 0, Math.min( size, old.length ) );
		}
		return levels;
	}
	
	private HighScore[] resizeScores( HighScore[] scores )
	{
		if ( scores == null )
			scores = new HighScore[10];
		else if ( scores.length != 10 )
		{
			HighScore[] old = scores;
			scores = new HighScore[10];
			System.arraycopy( old, 0, scores, 0, Math.min( 10, old.length ) );
		}
		return scores;
		
	}
	
	/**
	 * Changing the key string leaves every stored state undecryptable, and load then starts over
	 * with a fresh SaveData.
	 */
	private static Key cipherKey = new SecretKeySpec( Codec.decode( "4c17f43a8b215c73" ), "DES" );
	
	/**
	 * Must mirror encrypt step for step: Codec.decode of the stored text, the same cipher and key,
	 * then Codec.asString.
	 */
	private static String decrypt( String cipherText ) throws Exception
	{
		Cipher cipher = Cipher.getInstance( "DES" );
		cipher.init( Cipher.DECRYPT_MODE, cipherKey );
		
		return Codec.asString( cipher.doFinal( Codec.decode( cipherText ) ) );
	}
	
	private static String encrypt( String plainText ) throws Exception
	{
		Cipher cipher = Cipher.getInstance( "DES" );
		cipher.init( Cipher.ENCRYPT_MODE, cipherKey );
		
		return Codec.encode( cipher.doFinal( Codec.asBytes( plainText ) ) );
	}
	
	public static void save()
	{
		DiamondGame.gameData.flushProgress();
		// finished progress is left out of the saved state
		ModeProgress ms = DiamondGame.gameData.arcadeProgress;
		if ( ms != null && ms.dirty )
		{
			DiamondGame.gameData.arcadeProgress = null;
		}
		
		TimedProgress ts = DiamondGame.gameData.timedProgress;
		if ( ts != null && ts.dirty )
		{
			DiamondGame.gameData.timedProgress = null;
		}
		
		String state = toJson( DiamondGame.gameData );
		// restore internal state
		DiamondGame.gameData.arcadeProgress = ms;
		DiamondGame.gameData.timedProgress = ts;
		
		Log2.logDebug( SaveData.class, "Save: " + state );
		
		// Any failure is logged and not rethrown, so callers cannot tell whether the state reached
		// storage.
		try
		{
			String cipherText = encrypt( state );
			
			Preferences prefs = Gdx.app.getPreferences( "Save" );
			prefs.putString( "state", cipherText );
			prefs.flush();
		}
		catch ( Exception e )
		{
			Log2.logFailure( SaveData.class, "Save state failed", e );
		}
	}
	
	private void onFirstClear( int sector )
	{
	}
	
	private void onSecondClear( int sector )
	{
	}
	
	private void onThirdClear( int sector )
	{
	}
	
	/**
	 * Pads or trims the per-level arrays to 200 and the per-sector arrays to 4, then recomputes
	 * each sector's star total, filled count and 3-star count from levelScores; sector index i
	 * covers level indices i*50 to i*50+49, so index 1 holds levels 51 to 100.
	 */
	private void recountLevels()
	{
		levelScores = resizeInts( levelScores, 200 );
		bestScores = resizeInts( bestScores, 200 );
		levelUnlocked = resizeInts( levelUnlocked, 200 );
		levelFilled = resizeInts( levelFilled, 4 );
		levelTriples = resizeInts( levelTriples, 4 );
		
		sectorScore = new int[4];
		
		levelPlayed = resizeInts( levelPlayed, 200 );
		
		for ( int i = 0; i < 4; ++i )
		{
			int total = 0;
			int filled = 0;
			int triples = 0;
			int off = i * 50;
			for ( int j = 0; j < 50; ++j )
			{
				int stars = levelScores[off + j];
				total += stars;
				if ( stars != 0 )
					filled++;
				if ( stars == 3 )
					triples++;
			}
			
			// Each clear hook fires only when the fresh count reaches a threshold the stored count
			// had not, and gets a 1-based sector number.
			if ( filled >= 25 && levelFilled[i] < 25 )
			{
				onSecondClear( i + 1 );
			}
			
			if ( filled == 50 && levelFilled[i] < filled )
			{
				onFirstClear( i + 1 );
			}
			
			if ( triples == 50 && levelTriples[i] < triples )
			{
				onThirdClear( i + 1 );
			}
			
			levelFilled[i] = filled;
			levelTriples[i] = triples;
			sectorScore[i] = total;
		}
		
		markNextLevel();
	}
	
	private void markNextLevel()
	{
		// Unlocks from the first level onward and stops right after unlocking the first unplayed
		// one: levelPlayed 1, 1, 0 unlocks indices 0, 1 and 2; unlocks are never cleared here.
		int added = 0;
		for ( int i = 0; i < 200 && added < 1; ++i )
		{
			levelUnlocked[i] = 1;
			if ( levelPlayed[i] == 0 )
			{
				++added;
			}
		}
	}
	
	/**
	 * level is the 1-based level number, 1..200. The sector is (level - 1) / 50, so level 51 is sector
	 * 1. Stars and best score only ever rise, and the game is saved only when one of them does.
	 */
	public void recordScore( int level, int stars, int score )
	{
		// Levels outside 1..200 throw ArrayIndexOutOfBoundsException, and the arrays must already
		// be sized by recountLevels.
		boolean modified = false;
		
		int sector = ( level - 1 ) / 50;
		
		int prev = levelScores[level - 1];
		if ( stars > prev )
		{
			levelScores[level - 1] = stars;
			// Adds only the gain so sectorScore stays the sector's star sum: raising 1 star to 3
			// adds 2.
			sectorScore[sector] += stars - prev;
			modified = true;
		}
		levelPlayed[level - 1] = 1;
		
		int prevScore = bestScores[level - 1];
		if ( score > prevScore )
		{
			bestScores[level - 1] = score;
			modified = true;
			
			// platform may be null; the submitted value is totalScore rather than this level's
			// score.
			if ( DiamondGame.platform != null )
			{
				// submit users total score
				DiamondGame.platform.submitScore( totalScore() );
			}
		}
		
		// prev 0 with stars above 0 means the level gains its first stars, so it counts once
		// toward levelFilled.
		if ( prev == 0 && stars > 0 )
		{ // first play
			levelFilled[sector]++;
			if ( levelFilled[sector] == 25 )
			{
				onSecondClear( sector + 1 );
			}
			else if ( levelFilled[sector] == 50 )
			{
				onFirstClear( sector + 1 );
			}
		}
		
		if ( prev != 3 && stars == 3 )
		{
			levelTriples[sector]++;
			
			if ( levelTriples[sector] == 50 )
				onThirdClear( sector + 1 );
		}
		
		// Runs even for a 0-star play because levelPlayed is now 1, so the next level unlocks;
		// that change is stored only when something else set modified.
		if ( prev == 0 )
		{
			markNextLevel();
		}
		
		if ( modified )
			save();
	}
	
	private void addScore( Mode mode, int score )
	{
		// Keeps the table highest first: the score takes the first empty slot or the first slot
		// with a lower score, shifting later entries down and dropping the last; 90, 70, empty
		// with 80 puts 80 at index 1 and 70 at index 2, and ties go after the existing entry.
		if ( score <= 0 )
			return;
		HighScore[] scores = scoresFor( mode );
		
		if ( scores != null )
		{
			int count = scores.length;
			
			for ( int i = 0; i < count; ++i )
			{
				if ( scores[i] == null )
				{
					scores[i] = new HighScore( score, DateUtils.today() );
					break;
				}
				else if ( score > scores[i].score )
				{
					// Moves entries i to count-2 one slot down; at the last index nothing needs
					// moving.
					if ( i != count - 1 )
						System.arraycopy( scores, i, scores, i + 1, count - ( i + 1 ) );
					scores[i] = new HighScore( score, DateUtils.today() );
					save();
					break;
				}
			}
		}
	}
	
	public HighScore[] scoresFor( Mode mode )
	{
		// Each call pads or trims the chosen table to 10 entries in place; Classic matches no case
		// and yields null, which addScore skips.
		HighScore[] scores = null;
		
		switch ( mode )
		{
		case Arcade:
			arcadeScores = resizeScores( arcadeScores );
			scores = arcadeScores;
			break;
		case Time:
			timedScores = resizeScores( timedScores );
			scores = timedScores;
			break;
		}
		
		return scores;
	}
	
	public void setMode( Mode mode )
	{
		currentMode = mode;
		// Progress objects are created on first selection and reused afterwards, so unfinished
		// progress loaded from storage is resumed.
		if ( mode != null )
			switch ( mode )
			{
			case Arcade:
				if ( arcadeProgress == null )
					arcadeProgress = new ModeProgress();
				currentProgress = arcadeProgress;
				break;
			case Time:
				if ( timedProgress == null )
					timedProgress = new TimedProgress();
				currentProgress = timedProgress;
				break;
			case Classic:
				currentProgress = null;
				break;
			}
		else
		{
			currentMode = null;
			currentProgress = null;
		}
	}
	
	/**
	 * Targeted level, sub level for C(Classic), T(Timed) modes, standard for A(Arcade).
	 */
	public int getTargetLevel()
	{
		// Non-arcade modes read currentProgress, so setMode must have picked a mode that has
		// progress.
		return isArcade() ? LevelState.levelNumber : currentProgress.level;
	}
	
	public Mode getMode()
	{
		return currentMode;
	}
	
	public int getScore()
	{
		return isArcade() ? LevelState.score : currentProgress.stars;
	}
	
	public boolean isArcade()
	{
		return currentMode == Mode.Arcade;
	}
	
	public boolean isClassic()
	{
		return currentMode == Mode.Classic;
	}
	
	public boolean isTime()
	{
		return currentMode == Mode.Time;
	}
	
	/**
	 * This should be called at level finish moment.
	 * If an arcade level finished, the LevelState.levelDone flag is set,
	 * otherwise the progress is marked finished and its score is added to the high scores once.
	 */
	public void finishLevel()
	{
		if ( !isArcade() )
		{
			if ( currentProgress != null && !currentProgress.dirty )
			{
				currentProgress.dirty = true;
				addScore( currentMode, currentProgress.stars );
			}
		}
		else
		{
			// Each arcade call spends energy through EnergyTimer.
			LevelState.levelDone = true;
			
			EnergyTimer.spendEnergy();
		}
	}
	
	/**
	 * An arcade level plays until LevelState marks it done or failed, and is paused while
	 * LevelState.paused holds play for the board to settle. Other modes play while their progress
	 * is not finished.
	 */
	public State getState()
	{
		if ( isArcade() )
		{
			if ( LevelState.levelDone || LevelState.failed )
				return State.Idle;
			return LevelState.paused ? State.Paused : State.Playing;
		}
		return currentProgress != null && !currentProgress.dirty ? State.Playing : State.Idle;
	}
	
	public boolean isPlaying()
	{
		return getState() == State.Playing;
	}
	
	public boolean isPaused()
	{
		return getState() == State.Paused;
	}
	
	/**
	 * Clears the per-play state: no mode and no current progress.
	 */
	public void reset()
	{
		setMode( null );
	}
	
	public void setListener( Object listener )
	{
		this.listener = listener;
	}
	
	/**
	 * The lose screen lays out its score counter by the level type.
	 */
	public Rules.Type getDifficulty()
	{
		return LevelState.levelType;
	}
	
	/**
	 * The Ready, Go banner is what makes a round go live, so it is always on.
	 */
	public boolean isReadyGoEnabled()
	{
		return true;
	}
	
	public boolean isTutorialEnabled()
	{
		return true;
	}
	
	public void flushProgress()
	{
		// Finished progress keeps its last snapshot; otherwise the current scene's board is copied
		// in, so a scene must exist.
		if ( currentProgress != null && !currentProgress.dirty )
			currentProgress.submitBoard();
	}
	
	public int totalScore()
	{
		// Sums bestScores for indices 0 to 99 only, that is levels 1 to 100.
		int score = 0;
		for ( int i = 0; i < 100; ++i )
			score += bestScores[i];
		return score;
	}
}
