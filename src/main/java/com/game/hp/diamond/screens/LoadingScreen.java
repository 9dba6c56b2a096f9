/*
 * Draws a background each frame while Assets.update is polled, then leaves through
 * goBackOrShowMainMenu once it reports true. On Android, the first showing also waits until five
 * seconds have elapsed. firstShowing ends at the first hide, so later showings leave as soon as
 * loading finishes. The back key works only during the first showing.
 */
package com.game.hp.diamond.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.BackgroundManager;
import com.game.hp.diamond.util.KeyUtils;

public class LoadingScreen extends InputAdapter implements Screen {
	private float startTime;
	private float elapsed;
	/**
	 * Cleared at the first hide and never set again, so only the first showing waits or accepts
	 * back.
	 */
	private boolean firstShowing= true;
	private Animation<TextureRegion> spinner;
	private Texture background;
	
	public LoadingScreen() {
		Texture texture = Assets.loadTextureDirect("loading.png");
		// Four regions taken from the texture's top-left corner, 32 px high and 133 to 166 px
		// wide; the animation loops through them at 0.5 s each.
		TextureRegion[] frames = new TextureRegion[4];
		int[] widths = {133, 144, 155, 166};
		for (int i = 0; i < frames.length; i++) {
			frames[i] = new TextureRegion(texture, widths[i], 32); 
		}
		spinner  = new Animation<TextureRegion>(0.5f, frames);
		spinner.setPlayMode(Animation.PlayMode.LOOP);
		background = Assets.loadTextureDirect("bg/loading.jpg");
		
	}
	
	@Override
	public void show() {
		// Resetting elapsed makes the five-second wait count from this showing.
		elapsed = 0;
		startTime = 0;
		Gdx.input.setInputProcessor(this);
		BackgroundManager.setBrightness(0.7f);
		if (DiamondGame.platform != null) DiamondGame.platform.hideAds();
	}

	@Override
	public void render(float delta) {
		elapsed += delta;
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		SpriteBatch batch = DiamondGame.instance.batch;
		batch.setProjectionMatrix(DiamondGame.instance.camera.combined);
		batch.begin();
		// Drawn at the fixed 480x800 layout size through the game camera.
		batch.draw(background, 0, 0, 480, 800);
		batch.end();

		if (Assets.update()) {
			if (startTime == 0) {
				startTime = elapsed;
			}
			
			// On Android the loading screen stays up to 5 seconds unless it was shown before
			if (!firstShowing || elapsed >= 5 || Gdx.app.getType() != Application.ApplicationType.Android) {
				DiamondGame.instance.goBackOrShowMainMenu();
			}
			
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);
		if (firstShowing) {
			firstShowing = false;
		}
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	public void dispose() {}

	@Override
	public boolean keyUp(int keycode) {
		// Returning true consumes the key; otherwise the event is left to other processors.
		if (KeyUtils.isBackKey(keycode) && firstShowing) {
			DiamondGame.instance.goBack();
			return true;
		}
		return false;
	}	
}
