/*
 * Screen that always runs and draws an arcade map stage and can lay a booster overlay over it.
 * activeStage records which of the two receives input. showOverlay switches to the overlay, and
 * handleBack either returns to the map or leaves the screen.
 */
package com.game.hp.diamond.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.scenes.arcade1.ArcadeMapStage;
import com.game.hp.diamond.scenes.booster.BoosterScene;

public class ArcadeScreen implements Screen {
	ArcadeMapStage mapStage;
	BoosterScene overlay;
	
	private Stage activeStage;
	
	public ArcadeScreen() {
		overlay = new BoosterScene(this);

		mapStage = new ArcadeMapStage(this);
		activeStage = mapStage;
	}
	
	@Override
	public void show() {
		Gdx.input.setInputProcessor(activeStage);
		AudioManager.playMusic(AudioManager.MUSIC_MAIN_MENU); // menu
		if (DiamondGame.platform != null) DiamondGame.platform.hideAds();
	}

	@Override
	public void render(float delta) {
		// The no-argument act takes its delta from the graphics frame time. The map keeps
		// animating under the overlay.
		mapStage.act();
		if (activeStage != mapStage) activeStage.act(delta);
		
		// Clearing comes after acting and before drawing, and the overlay is drawn last, so it
		// appears over the map.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		mapStage.draw();
		if (activeStage != mapStage) activeStage.draw();
	}

	/**
	 * Input is redirected as well as activeStage; without it touches would still reach the map.
	 */
	public void showOverlay(int level) {
		overlay.setMode(level);
		activeStage = overlay;
		Gdx.input.setInputProcessor(overlay);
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

	}

	@Override
	public void resume() {

	}

	public void dispose() {}

	public void handleBack() {
		if (activeStage == mapStage) {
			mapStage.onBack();
			DiamondGame.instance.goBack();
		} else {
			activeStage = mapStage;
			Gdx.input.setInputProcessor(mapStage);
		}
	}
	
	/**
	 * dispose is empty, so the two stages are freed only through this call.
	 */
	public void releaseStages() {
		mapStage.dispose();
		overlay.dispose();
	}
	
}
