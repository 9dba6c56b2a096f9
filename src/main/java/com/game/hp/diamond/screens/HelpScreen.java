/*
 * Screen wrapping a single help scene. show gives the scene input, turns back to the first page
 * and shows ads. hide removes input, and the scene is freed only by releaseStage.
 */
package com.game.hp.diamond.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.scenes.HelpScene;

public class HelpScreen implements Screen {
	HelpScene stage;
	
	public HelpScreen() {
		stage = new HelpScene();
	}
	
	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		// Each showing restarts at page 0, whatever page was open before.
		stage.showPage(0);
		if (DiamondGame.platform != null) DiamondGame.platform.showAds();
	}

	@Override
	public void render(float delta) {
		stage.act(delta);
		
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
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

	public void releaseStage() {
		stage.dispose();
	}
}
