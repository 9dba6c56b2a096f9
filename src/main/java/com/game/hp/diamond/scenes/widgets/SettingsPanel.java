/*
 * Shows music and sound toggles plus a layer for an optional custom button, and turns their clicks
 * into changes of the shared game settings. Each act copies soundOn and musicOn from
 * DiamondGame.gameData into the toggles before the children act, so the toggles draw the shared
 * flags rather than their own click history. The panel registers itself as its own listener and
 * reacts to ButtonEvent by comparing the event's target with each stored actor.
 */
package com.game.hp.diamond.scenes.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.scenes.ButtonEvent;

public class SettingsPanel extends Group implements EventListener {
	private SoundToggle musicToggle, soundToggle;
	private ImageButton customButton;
	private Group buttonLayer;
	private ButtonListener listener;
	
	/**
	 * Two-state image whose state is set from outside; it draws its _on or _off region from the
	 * overlay atlas at the region's natural size, 4 units right of its position, ignoring scale
	 * and rotation.
	 */
	private static class SoundToggle extends ClickableActor {
		private boolean on;
		private TextureRegion onRegion, offRegion;
		
		public SoundToggle(String baseKey) {
			TextureAtlas atlas = Assets.getOverlayAtlas();
			this.onRegion = atlas.findRegion(baseKey + "_on");
			this.offRegion = atlas.findRegion(baseKey + "_off");
			setSize(50f, 50f);
		}
			
		public void setOn(boolean on) {
			this.on = on;
		}
		
		public boolean isOn() {
			return on;
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			final float x = getX();
			final float y = getY();
			float originalColor = batch.getColor().toFloatBits();
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			if (isOn()) {
				batch.draw(onRegion, x + 4, y);
			} else {
				batch.draw(offRegion, x + 4, y);
			}
			batch.setPackedColor(originalColor);
		}
	}
	
	public SettingsPanel() {
		musicToggle = new SoundToggle("music");
		musicToggle.setPosition(100f, 0f);
		addActor(musicToggle);
	
		soundToggle = new SoundToggle("sound");
		soundToggle.setPosition(200f, 0f);
		addActor(soundToggle);
		
		buttonLayer = new Group();
		addActor(buttonLayer);
		addListener(this);
	}
	
	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Only the most recently set button is matched in handle; earlier ones stay in the layer but
	 * are no longer referenced here.
	 */
	public void setCustomButton(ImageButton button) {
		customButton = button;
		buttonLayer.addActor(customButton);
	}
	
	@Override
	public void act(float delta) {
		soundToggle.setOn(DiamondGame.gameData.soundOn);
		musicToggle.setOn(DiamondGame.gameData.musicOn);
	
		super.act(delta);
	}
	
	@Override
	public boolean handle(Event ev) {
		if (ev instanceof ButtonEvent) {
			Actor button = ev.getTarget();
			// A toggle click only flips the shared flag; the toggle's drawn state follows on the
			// next act.
			if (button == soundToggle) {
				DiamondGame.gameData.soundOn = !DiamondGame.gameData.soundOn;
				AudioManager.playSound(AudioManager.SFX_BUTTON_1);
				return true;
			}
			if (button == musicToggle) {
				DiamondGame.gameData.musicOn = !DiamondGame.gameData.musicOn;
				AudioManager.playSound(AudioManager.SFX_BUTTON_1);
				AudioManager.resumeMusic();
				return true;
			}
			
			// The listener is called without a null check, so setListener must come before this
			// button can be clicked; only this branch stops the event.
			if (button == customButton) {
				AudioManager.playSound(AudioManager.SFX_BUTTON_1);
				listener.onCustomButtonClicked();
				ev.stop();
				return true;
			}
		}
		
		return false;
	}

	public interface ButtonListener {
		public void onCustomButtonClicked();
	}
}
