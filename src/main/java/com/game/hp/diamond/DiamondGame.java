/*
 * Top-level libGDX game object that sets up the shared drawing objects, loads saved data and
 * assets, and moves between screens using a stack of earlier screens. create() builds the batch,
 * the shape renderer and a 480x800 camera, resets the static asset manager, loads save data, opens
 * the loading screen and lets EnergyTimer catch up from the stored time. The show methods push the
 * current screen before switching, goBack and goBackOrShowMainMenu pop it, and resetToMainMenu
 * empties the stack. pause() records the time and saves, and resume() reinitialises assets and
 * goes back to the loading screen.
 */
package com.game.hp.diamond;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.BackgroundManager;
import com.game.hp.diamond.screens.ArcadeScreen;
import com.game.hp.diamond.screens.HelpScreen;
import com.game.hp.diamond.screens.LoadingScreen;
import com.game.hp.diamond.screens.MainGameScreen;
import com.game.hp.diamond.screens.MainMenuScreen;
import com.game.hp.diamond.state.SaveData;
import com.game.hp.diamond.platform.PlatformListener;
import com.game.hp.diamond.rules.EnergyTimer;

public class DiamondGame
		extends
		Game
{

	/**
	 * create() reads this right after SaveData.load(), so it must be set by then; pause() writes
	 * lastTime into it before saving.
	 */
	public static SaveData gameData;

	/**
	 * Static and assigned in the constructor, so it holds the listener passed to the most recently
	 * constructed game.
	 */
	public static PlatformListener platform;
	/**
	 * Assigned in both create() and resume(), so it refers to whichever instance last ran either method.
	 */
	public static DiamondGame		instance;

	private LoadingScreen		loadingScreen;
	private ArcadeScreen	levelSelectScreen;
	private MainGameScreen			gameScreen;
	private HelpScreen				helpScreen;
	private MainMenuScreen				mainMenuScreen;
	/**
	 * Screens to return to, with the most recent last; only the show methods push onto it, and
	 * only the two back methods pop from it.
	 */
	private Array <Screen>			screenStack;

	public SpriteBatch				batch;
	public OrthographicCamera		camera;
	public ShapeRenderer			shapeRenderer;

	public DiamondGame(PlatformListener listener)
	{
		platform = listener;
	}

	private void resetTransient()
	{
	}

	@Override
	public void create()
	{
		instance = this;

		TimeUtils.nanoTime();

		// The back key is caught so that goBack and goBackOrShowMainMenu can handle it, rather than
		// the system closing the app.
		Gdx.input.setCatchBackKey(true);

		batch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		camera = new OrthographicCamera();
		// The camera uses fixed world units of 480x800 with y pointing up, no matter what size the
		// window is.
		camera.setToOrtho(false, 480, 800);


		// Assets is static, so anything it still holds is released before a new manager is
		// created.
		Assets.disposeAll();

		Assets.createManager();

		SaveData.load();
		
		
		screenStack = new Array<Screen>();

		Assets.loadAtlases();
		loadingScreen = new LoadingScreen();

		// setScreen is called directly rather than through showLoadingScreen, so nothing is pushed
		// while no screen exists yet.
		setScreen(loadingScreen);

		// Passes the time stored at the last pause together with the current clock, so EnergyTimer
		// can account for the time the game was not running.
		EnergyTimer.catchUp(gameData.lastTime, System.currentTimeMillis());
	}

	@Override
	public void render()
	{
		resetTransient();
		super.render();

		// This runs after the screen has rendered, so audio bookkeeping starts fresh on each
		// frame.
		AudioManager.resetPlayed();	}

	@Override
	public void pause()
	{
		super.pause();

		
		// The time is stored before SaveData.save so that it is persisted; catchUp in create() compares
		// it with the clock on the next start.
		gameData.lastTime = System.currentTimeMillis();
		
		EnergyTimer.stop();
		SaveData.save();
		BackgroundManager.clearPrevious();
		// The screen is cleared to transparent black after saving.
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void resume()
	{
		instance = this;

		Assets.ensureInit();

		// The screen that was showing gets pushed, so going back from the loading screen returns
		// to it.
		showLoadingScreen();

		super.resume();
	}

	@Override
	public void dispose()
	{
		super.dispose();

		// Only screens that a getter has created are released; a screen that was never requested
		// is still null here.
		if (mainMenuScreen != null)
			mainMenuScreen.releaseResources();
		if (levelSelectScreen != null)
			levelSelectScreen.releaseStages();
		if (gameScreen != null)
			gameScreen.releaseStages();
		if (helpScreen != null)
			helpScreen.releaseStage();

		Assets.disposeAll();
		
		batch.dispose();
		shapeRenderer.dispose();
	}

	public void goBack()
	{
		// When the stack is empty, for example on back from the first screen, the app exits.
		if (screenStack.size > 0)
			setScreen(screenStack.pop());
		else
			Gdx.app.exit();
	}

	/**
	 * Screens are created on first request and then reused, which keeps the identity checks in the
	 * show methods reliable.
	 */
	public ArcadeScreen getLevelSelectScreen()
	{
		if (levelSelectScreen == null)
			levelSelectScreen = new ArcadeScreen();
		return levelSelectScreen;
	}

	public MainGameScreen getGameScreen()
	{
		if (gameScreen == null)
			gameScreen = new MainGameScreen();
		return gameScreen;
	}

	public HelpScreen getHelpScreen()
	{
		if (helpScreen == null)
			helpScreen = new HelpScreen();
		return helpScreen;
	}

	public MainMenuScreen getMainMenuScreen()
	{
		if (mainMenuScreen == null)
			mainMenuScreen = new MainMenuScreen();
		return mainMenuScreen;
	}

	/**
	 * Same as goBack, except that an empty stack leads to the main menu instead of exiting.
	 */
	public void goBackOrShowMainMenu()
	{
		if (screenStack.size > 0)
			setScreen(screenStack.pop());
		else
			resetToMainMenu();
	}

	public void showLevelSelect()
	{
		// Asking for the screen that is already showing does nothing, so repeated calls don't push
		// duplicates onto the stack.
		if (getScreen() != getLevelSelectScreen())
		{
			screenStack.add(getScreen());
			setScreen(getLevelSelectScreen());
		}
	}

	public void showGameScreen()
	{
		if (getScreen() != getGameScreen())
		{
			screenStack.add(getScreen());
			setScreen(getGameScreen());
		}
	}

	public void showHelp()
	{
		if (getScreen() != getHelpScreen())
		{
			screenStack.add(getScreen());
			setScreen(getHelpScreen());
		}
	}

	public void showLoadingScreen()
	{
		// loadingScreen is compared directly because it is created in create() instead of by a
		// getter.
		if (getScreen() != loadingScreen)
		{
			screenStack.add(getScreen());
			setScreen(loadingScreen);
		}
	}

	public void resetToMainMenu()
	{
		// The stack is cleared after the switch, so a later goBack from the main menu exits the
		// app.
		setScreen(getMainMenuScreen());
		screenStack.clear();
	}


}
