/*
 * Builds the main menu in a background stage. A group fades in holding the background, a wobbling
 * title, a pulsing title, a pulsing start button, a settings panel with a help button, a shop
 * panel, and rank, rate and share buttons. Two particle effects are added to the stage outside the
 * fading group. The screen listens on the stage itself: button events are routed by each button's
 * integer code, and a released back key exits the app.
 */
package com.game.hp.diamond.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.util.KeyUtils;
import com.game.hp.diamond.rules.EnergyTimer;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.scenes.BackgroundStage;
import com.game.hp.diamond.scenes.ButtonEvent;
import com.game.hp.diamond.scenes.ButtonFactory;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.effect.FollowParticleEffect;
import com.game.hp.diamond.scenes.effect.ParticleActor;
import com.game.hp.diamond.scenes.hud.ShopPanel;
import com.game.hp.diamond.scenes.widgets.ImageButton;
import com.game.hp.diamond.scenes.widgets.RegionImage;
import com.game.hp.diamond.scenes.widgets.SettingsPanel;
import com.game.hp.diamond.scenes.widgets.WobbleImage;

public class MainMenuScreen implements Screen, EventListener {
	BackgroundStage stage;
	ParticleEffect titleEffect;
	ParticleEffect flareEffect;
	ParticleActor titleEffectActor;
	ParticleActor flareEffectActor;
	private ImageButton helpButton;
	private ShopPanel shopPanel;
	private ImageButton rankButton;
	private ImageButton rateButton;
	private ImageButton shareButton;
	private RegionImage titleLabel;
	
	public MainMenuScreen() {
		stage = new BackgroundStage();
		// Added to the stage root, so button events bubbling up from any menu actor reach handle.
		// Key events also arrive while no actor holds keyboard focus.
		stage.addListener(this);
		
		Group menuGroup = new Group();
		stage.addActor(menuGroup);

		// Alpha drops to 0 at once, holds for 0.2 s, then fades to 1 over 1 s. Only the menu group
		// fades, not the effects.
		Action fadeInAction = Actions.sequence(
				Actions.alpha(0f), 
				Actions.delay(0.2f),
				Actions.alpha(1, 1, Interpolation.fade)
				);
				
		menuGroup.addAction(fadeInAction);
		
		RegionImage backgroundImage = new RegionImage(Assets.getOverlayAtlas(), "mainmenuscreen");
		backgroundImage.setBounds(0, 0, 480, 800);
		menuGroup.addActor(backgroundImage);
		
		WobbleImage titleImage = new WobbleImage(Assets.getOverlayAtlas(), "title");
		// Centered on the 480-wide layout: x = (480 - width) / 2.
		titleImage.setBasePosition((480 - titleImage.getWidth())/2, 440);
		titleImage.setPulsing(true);
		titleImage.setWobbleScale(0.003f);
		menuGroup.addActor(titleImage);

		titleLabel = new PulsingTitle(this, Assets.getOverlayAtlas(), "title1");
		titleLabel.setPosition(40, 440);
		menuGroup.addActor(titleLabel);

		// Code 100 opens level select in handleMenuClick.
		ImageButton startButton = new PulsingButton(this, 100);
		startButton.loadRegions(Assets.getOverlayAtlas(), "btn_start");
		startButton.setSize(195, 195);
		// With the 195 px size set first, x = (480 - 195) / 2 = 142.5.
		startButton.setPosition((480 - startButton.getWidth()) / 2, 250);
		startButton.setHitMargin(40);
		menuGroup.addActor(startButton);
		
		SettingsPanel settingsPanel = new SettingsPanel();
		settingsPanel.setPosition(110, 50);
		menuGroup.addActor(settingsPanel);
		
		helpButton = ButtonFactory.createHelpButtonAt(0, 50, 50);
		// The help button lives inside the settings panel, and its clicks reach the listener set
		// below.
		settingsPanel.setCustomButton(helpButton);
		helpButton.setPosition(2, 0);
		
		settingsPanel.setListener(new CustomButtonListener(this));

		// Hidden until a code-19 click calls show.
		shopPanel = new ShopPanel(null);
		
		menuGroup.addActor(shopPanel);

		// Codes 81, 882 and 83 are matched in handleMenuClick to sign-in, rate and share.
		rankButton = ButtonFactory.createRankButton(81);
		rankButton.setPosition(114, 120);
		menuGroup.addActor(rankButton);
		
		rateButton = ButtonFactory.createRateButton(882);
		rateButton.setPosition(216, 120);
		menuGroup.addActor(rateButton);
		
		shareButton = ButtonFactory.createShareButton(83);
		shareButton.setPosition(316, 120);
		menuGroup.addActor(shareButton);

		// Both effects target the share button.
		titleEffect = createEffect("effect/fireballs2.p", shareButton);
		titleEffect.setPosition(50, 0);
		titleEffectActor = new ParticleActor();
		titleEffectActor.setEffect(titleEffect);
		stage.addActor(titleEffectActor);
		// Touch disabled so the effects never intercept taps meant for the buttons beneath.
		titleEffectActor.setTouchable(Touchable.disabled);

		flareEffect = createEffect("effect/Flares.p", shareButton);
		flareEffect.setPosition(50, 0);
		flareEffectActor = new ParticleActor();
		flareEffectActor.setEffect(flareEffect);
		stage.addActor(flareEffectActor);
		flareEffectActor.setTouchable(Touchable.disabled);
	}
	
	
	
	public FollowParticleEffect createEffect(String path, Actor follow) {
		return buildEffect(path, follow);
	}

	/**
	 * The effect's images come from the effect atlas, and it starts at once, so it plays from the
	 * first frame drawn.
	 */
	public FollowParticleEffect buildEffect(String path, Actor follow) {
		FollowParticleEffect result = new FollowParticleEffect();
		result.load(Gdx.files.internal(path), Assets.getEffectAtlas());
		result.setPosition(0, 0);
		result.target = follow;
		result.start();
		return result;
	}


	
	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		AudioManager.playMusic(AudioManager.MUSIC_MAIN_MENU);
		if (DiamondGame.platform != null) DiamondGame.platform.hideAds();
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
		System.out.println("Menu resume");
	}

	public void dispose() {}

	/**
	 * dispose is empty; the stage and both effects are freed only here.
	 */
	public void releaseResources() {
		stage.dispose();
		titleEffect.dispose();
		flareEffect.dispose();
	}
	
	@Override
	public boolean handle(Event event) {
		if (event instanceof ButtonEvent) {
			return handleMenuClick((ButtonEvent) event);
		} else if (event instanceof InputEvent) {
			return handleInputBack((InputEvent) event); 
		}
		return false;
	}



	private boolean handleInputBack(InputEvent input) {
		boolean result = false;
		if (KeyUtils.isBackKeyUp(input)) {
			// The platform's exit is preferred when one is present; otherwise the application
			// exits directly.
			if (DiamondGame.platform != null) DiamondGame.platform.exit(); else Gdx.app.exit();
			result = true;
		}
		return result;
	}



	/**
	 * Every button event is stopped and reported handled, even when the target is not an
	 * ImageButton or its code matches no case.
	 */
	private boolean handleMenuClick(ButtonEvent event) {
		if (event.getTarget() instanceof ImageButton) {
			AudioManager.playSound(AudioManager.SFX_BUTTON_1);
			switch (((ImageButton)event.getTarget()).code) {
				case 1:
					// The main stage is put on top before the screen is shown, so the game screen
					// appears with it active and then starts time mode.
					DiamondGame.instance.getGameScreen().showMainStage();
					DiamondGame.instance.showGameScreen();
					GameScene2.currentScene().startMode(Rules.Mode.Time, false);
					break;
				case 17:
					DiamondGame.instance.showHelp();
					break;
				case 19:
					// Energy is added before the shop is shown.
					EnergyTimer.addEnergy();
					shopPanel.show();
					break;
				case 20:
					DiamondGame.gameData.regenMillis = 100L;
					break;
				case 81:
					if (DiamondGame.platform != null) DiamondGame.platform.signIn(true);
					break;
				case 83:
					if (DiamondGame.platform != null) DiamondGame.platform.share();
					break;
				case 100:
					DiamondGame.instance.showLevelSelect();
					break;
				case 882:
					if (DiamondGame.platform != null) DiamondGame.platform.rate();
					break;
				default:
					break;
			}
		}
		event.stop();
		return true;
	}		
	
}
