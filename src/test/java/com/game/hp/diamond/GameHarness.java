package com.game.hp.diamond;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.game.hp.diamond.desktop.DesktopPlatform;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.InventoryScene;
import com.game.hp.diamond.scenes.booster.LevelItem;
import com.game.hp.diamond.scenes.widgets.ImageButton;
import com.game.hp.diamond.screens.MainMenuScreen;
import java.io.File;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Boots the real DiamondGame on the headless backend, with GL20 mocked so that shaders report
 * compiled and linked, and drives it frame by frame at 60 frames a second as a player would.
 */
public class GameHarness
{
	public static final String PREFS_DIR = ".diamond-test-prefs/";
	
	public static DiamondGame game;
	/** The platform stand-in, spied so that tests can see its calls. */
	public static DesktopPlatform platform;
	public static HeadlessApplication app;
	
	/** Keeps the input processor the game sets, and a fixed 480x800 screen and frame time. */
	static class TestInput extends MockInput
	{
		InputProcessor processor;
		
		@Override
		public void setInputProcessor( InputProcessor processor )
		{
			this.processor = processor;
		}
		
		@Override
		public InputProcessor getInputProcessor()
		{
			return processor;
		}
	}
	
	static class TestGraphics extends MockGraphics
	{
		@Override
		public int getWidth()
		{
			return 480;
		}
		
		@Override
		public int getHeight()
		{
			return 800;
		}
		
		@Override
		public int getBackBufferWidth()
		{
			return 480;
		}
		
		@Override
		public int getBackBufferHeight()
		{
			return 800;
		}
		
		@Override
		public float getDeltaTime()
		{
			return 1 / 60f;
		}
	}
	
	static GL20 mockGl()
	{
		GL20 gl = mock( GL20.class );
		when( gl.glCreateShader( anyInt() ) ).thenReturn( 1 );
		when( gl.glCreateProgram() ).thenReturn( 1 );
		doAnswer( inv -> {
			( (IntBuffer)inv.getArgument( 2 ) ).put( 0, 1 );
			return null;
		} ).when( gl ).glGetShaderiv( anyInt(), eq( GL20.GL_COMPILE_STATUS ), any( IntBuffer.class ) );
		doAnswer( inv -> {
			( (IntBuffer)inv.getArgument( 2 ) ).put( 0, 1 );
			return null;
		} ).when( gl ).glGetProgramiv( anyInt(), eq( GL20.GL_LINK_STATUS ), any( IntBuffer.class ) );
		return gl;
	}
	
	/** Starts the game with no save, runs its loading screen and returns on the main menu. */
	public static void boot()
	{
		boot( true );
	}
	
	/** Starts the game; with fresh set the save from an earlier boot is dropped first. */
	public static void boot( boolean fresh )
	{
		if ( fresh )
			deleteSave();
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = PREFS_DIR;
		// The headless loop never runs: the test thread renders each frame itself.
		app = new HeadlessApplication( new ApplicationAdapter()
		{
		}, config )
		{
			@Override
			protected void mainLoop()
			{
			}
		};
		Gdx.gl = Gdx.gl20 = mockGl();
		Gdx.graphics = new TestGraphics();
		Gdx.input = new TestInput();
		platform = spy( new DesktopPlatform() );
		game = new DiamondGame( platform );
		game.create();
		// the asset manager loads on its own thread, so this waits in wall time
		long end = System.currentTimeMillis() + 20000;
		while ( !( game.getScreen() instanceof MainMenuScreen ) && System.currentTimeMillis() < end )
		{
			frames( 1 );
			Thread.yield();
		}
		if ( !( game.getScreen() instanceof MainMenuScreen ) )
			throw new AssertionError( "the loading screen did not give way to the main menu" );
	}
	
	/** Closes the game as the phone does: pause, then dispose. */
	public static void close()
	{
		game.pause();
		game.dispose();
	}
	
	public static void deleteSave()
	{
		new File( System.getProperty( "user.home" ), PREFS_DIR + "Save" ).delete();
	}
	
	public static void frames( int count )
	{
		for ( int i = 0; i < count; i++ )
		{
			app.executeRunnables();
			game.render();
		}
	}
	
	/** Renders frames until the condition holds; fails after max frames. */
	public static void runUntil( BooleanSupplier condition, int max )
	{
		for ( int i = 0; i < max; i++ )
		{
			if ( condition.getAsBoolean() )
				return;
			frames( 1 );
		}
		if ( !condition.getAsBoolean() )
			throw new AssertionError( "condition not reached in " + max + " frames" );
	}
	
	public static Screen screen()
	{
		return game.getScreen();
	}
	
	public static Stage inputStage()
	{
		InputProcessor processor = Gdx.input.getInputProcessor();
		return processor instanceof Stage ? (Stage)processor : null;
	}
	
	/** Touches down and up at a point of the 480x800 world (y up), through the input processor. */
	public static void tap( float x, float y )
	{
		touch( x, y );
		release( x, y );
	}
	
	public static void touch( float x, float y )
	{
		Gdx.input.getInputProcessor().touchDown( (int)x, (int)( 800 - y ), 0, 0 );
	}
	
	public static void drag( float x, float y )
	{
		Gdx.input.getInputProcessor().touchDragged( (int)x, (int)( 800 - y ), 0 );
	}
	
	public static void release( float x, float y )
	{
		Gdx.input.getInputProcessor().touchUp( (int)x, (int)( 800 - y ), 0, 0 );
	}
	
	/** Taps the centre of an actor, wherever it sits on the stage. */
	public static void tap( Actor actor )
	{
		Vector2 p = actor.localToStageCoordinates( new Vector2( actor.getWidth() / 2, actor.getHeight() / 2 ) );
		tap( p.x, p.y );
	}
	
	public static void key( int keycode )
	{
		Gdx.input.getInputProcessor().keyDown( keycode );
		Gdx.input.getInputProcessor().keyUp( keycode );
	}
	
	/** The first visible actor below the group that passes the test, or null. */
	public static Actor find( Group group, Predicate<Actor> test )
	{
		for ( Actor actor : group.getChildren() )
		{
			if ( !actor.isVisible() )
				continue;
			if ( test.test( actor ) )
				return actor;
			if ( actor instanceof Group )
			{
				Actor found = find( (Group)actor, test );
				if ( found != null )
					return found;
			}
		}
		return null;
	}
	
	/** From the main menu, Start and then the map's level button, which opens the booster popup. */
	public static void openLevel( int level )
	{
		tap( button( 100 ) );
		frames( 2 );
		LevelItem item = (LevelItem)find( inputStage().getRoot(), a -> a instanceof LevelItem && ( (LevelItem)a ).getLevel() == level );
		tap( item );
		frames( 2 );
	}
	
	/** As in a save where levels 1 to count have been played, which opens level count + 1. */
	public static void playedThrough( int count )
	{
		for ( int i = 0; i < count; i++ )
		{
			DiamondGame.gameData.levelPlayed[i] = 1;
			DiamondGame.gameData.levelUnlocked[i + 1] = 1;
		}
	}
	
	/** In the booster popup: a slot, the booster in the inventory that opens, OK. */
	public static void chooseBooster( int slot, int booster )
	{
		tap( button( slot ) );
		frames( 2 );
		InventoryScene inventory = find( InventoryScene.class );
		tap( button( inventory, booster ) );
		tap( button( inventory, 2 ) );
		frames( 2 );
	}
	
	/** From the main menu to a level in play: the booster popup's Play and the Ready-Go banner. */
	public static void playLevel( int level )
	{
		openLevel( level );
		tap( button( 1 ) );
		runUntil( () -> GameScene2.currentScene().isIdle(), 600 );
	}
	
	/** The visible image button with this code on the input stage. */
	public static ImageButton button( int code )
	{
		return button( inputStage().getRoot(), code );
	}
	
	public static ImageButton button( Group group, int code )
	{
		return (ImageButton)find( group, a -> a instanceof ImageButton && ( (ImageButton)a ).code == code );
	}
	
	public static <T extends Actor> T find( Class<T> type )
	{
		return type.cast( find( inputStage().getRoot(), type::isInstance ) );
	}
}
