/*
 * Game screen that keeps the game scene at the bottom of a small stack and at most one overlay
 * stage above it. The overlays are menu, level, tutorial, arcade start and results. The show
 * methods rebuild the stack and give input to the top stage. render acts and draws each stage in
 * stack order. pause and resume bring up the game menu when play was on screen.
 */
package com.game.hp.diamond.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.scenes.GameMenuScene;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.LevelResultScene;
import com.game.hp.diamond.scenes.LevelStage;
import com.game.hp.diamond.scenes.TutorialScene;
import com.game.hp.diamond.scenes.booster.BoosterScene;
import com.game.hp.diamond.state.LevelState;

import java.util.Iterator;

public class MainGameScreen implements Screen {
	GameScene2 mainStage;
	GameMenuScene gameMenuStage;
	LevelStage levelStage;
	TutorialScene tutorialStage;
	BoosterScene arcadeStage;
	LevelResultScene resultStage;
	/**
	 * Index 0 is the main stage; peek gives the active stage that owns input.
	 */
	private Array<Stage> stages;
	
	public MainGameScreen() {
		// Built with a null arcade screen.
		this.arcadeStage = new ArcadeStartStage(this, null);
		this.mainStage = new GameScene2(this);
		this.tutorialStage = new TutorialScene(this);
		this.levelStage = new LevelStage(this);
		this.gameMenuStage = new GameMenuScene(this);
		this.stages = new Array<Stage>(2);
		this.resultStage = new LevelResultScene(this);

		// Before any show method runs, only the main stage is present, so it is both drawn and
		// active.
		stages.add(mainStage);
	}
	
	/** The main stage always stays at the bottom; any other stage is drawn on top of it. */
	private void setActiveStage(Stage mStage) {
		// Rebuilding the stack drops any earlier overlay. Passing mainStage leaves just one entry,
		// so it is never drawn twice.
		stages.clear();
		stages.add(mainStage);
		if (mStage != mainStage) stages.add(mStage);
		Gdx.input.setInputProcessor(mStage);
		afterStageChange();
	}

	private void afterStageChange() {
	}

	@Override
	public void show() {
		// Restores input to whichever stage was on top when the screen was hidden.
		Gdx.input.setInputProcessor(stages.peek());
		afterStageChange();
	}

	@Override
	public void render(float delta) {
		Iterator<Stage> it = stages.iterator();
		if (it.hasNext()) {
			while (it.hasNext()) {
				// Each stage is acted and drawn before the next one, so later entries paint over
				// the main stage.
				Stage stage = it.next();
				stage.act(delta);
				stage.draw();
			}
		} else {
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			stages.iterator();
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void pause() {
		// Going to the background during play leaves the game menu up for when the app returns.
		if (getActiveStage() == mainStage) {
			showGameMenuStage();
		}
	}

	@Override
	public void resume() {
		if (getActiveStage() == mainStage) {
			// && binds tighter than ||, so this reads isPlaying() || (isPaused() && time-limited
			// level).
			if (DiamondGame.gameData.isPlaying() ||
				DiamondGame.gameData.isPaused() && LevelState.levelType.limit == Rules.LimitType.Time) {
				showGameMenuStage();
			}
		}
	}	

	public void dispose() {}
	public void releaseStages() {
		mainStage.dispose();
		gameMenuStage.dispose();
		levelStage.dispose();
		resultStage.dispose();
		tutorialStage.dispose();
		arcadeStage.dispose();
	}

	/**
	 * Navigation happens first, then the game data is reset and its listener detached.
	 */
	public void goBackToMenu() {
		DiamondGame.instance.goBack();
		DiamondGame.gameData.reset();
		DiamondGame.gameData.setListener(null);		
	}
	
	public BoosterScene getArcadeStage() {
		return arcadeStage;
	}
	
	public Stage getActiveStage() {
		return stages.peek();
	}
	
	public GameScene2 getMainStage() {
		return mainStage;
	}

	/**
	 * Always the main stage, whichever stage is currently on top.
	 */
	public InputProcessor getInputProcessor() {
		return mainStage;
	}
	
	public TutorialScene getTutorialStage() {
		return tutorialStage;
	}
	
	public void showArcadeStage() {
		setActiveStage(arcadeStage);
		if (DiamondGame.platform != null) DiamondGame.platform.showAds();
	}
	public void showMainStage() {
		setActiveStage(mainStage);
		if (DiamondGame.platform != null) DiamondGame.platform.showAds();
	}

	public void showTutorialStage() {
		setActiveStage(tutorialStage);
	}
	
	public void showLevelStage() {
		if (DiamondGame.platform != null)
			DiamondGame.platform.gamePause(4, 0);
		setActiveStage(levelStage);
		// Refreshed after the switch so the counter is current when the stage becomes active.
		levelStage.refreshLifeCounter();
	}
	
	public void showGameMenuStage() {
		setActiveStage(gameMenuStage);
		gameMenuStage.refresh();
	}
	
	public void showPauseStage() {
		
	}
	
	public void showResultStage() {
		if (DiamondGame.platform != null)
			DiamondGame.platform.gamePause(2, 0);
		setActiveStage(resultStage);
		// Results are filled in after the stage is on top.
		resultStage.showResults();
	}
}
