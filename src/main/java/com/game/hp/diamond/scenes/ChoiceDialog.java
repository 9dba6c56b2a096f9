package com.game.hp.diamond.scenes;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.util.KeyUtils;
import com.game.hp.diamond.scenes.widgets.ImageButton;
import com.game.hp.diamond.scenes.widgets.NinePatchActor;
import com.game.hp.diamond.scenes.widgets.YellowFontLabel;

/**
 * Full-screen 480x800 modal group that starts hidden and handles its own events. It places buttons
 * on each show call and reports the user's choice to the listener.
 */
public class ChoiceDialog extends Group implements EventListener {
	public interface ChoiceDialogListener {
		void show();
		void select(int code);
		void cancel();
		void hide();
	}
	protected Group buttonGroup;
	protected FadeOverlay overlay;
	protected ChoiceDialog.ChoiceDialogListener listener;
	protected NinePatchActor textPanel;
	protected Array buttons;
	
	public ChoiceDialog() {
		super();
		setSize(480, 800);
		setVisible(false);
		addListener(this);
		overlay = new FadeOverlay();
		// Child order matters: the overlay is added first, at index 0. setTextPanel puts the
		// replacement panel back at index 1, so it stays above the overlay and below the buttons.
		addActor(overlay);
		textPanel = new NinePatchActor(Assets.getOverlayAtlas().findRegion("dialog"), 24);
		textPanel.setBounds(48, 360, 384, 215);
		addActor(textPanel);
		buttonGroup = new Group();
		buttonGroup.setBounds(70, 443, 340, 110);
		addActor(buttonGroup);
		buttons = new Array(2);
	}
	
	/**
	 * getStage() must be non-null, so the dialog has to be on a stage. Focus is cleared so key and
	 * scroll events stop reaching this dialog.
	 */
	public void hide() {
		setVisible(false);
		getStage().setKeyboardFocus(null);
		getStage().setScrollFocus(null);
		if(listener != null)
			listener.hide();
	}

	public void setOverlayAlpha(float alpha) {
		overlay.setAlpha(alpha);
	}

	public void addButtonActor(Actor actor) {
		buttonGroup.addActor(actor);
	}

	public void setListener(ChoiceDialog.ChoiceDialogListener listener) {
		this.listener = listener;
	}

	public void setTextPanel(NinePatchActor textPanel) {
		// The new panel goes to index 1, the slot the old one held above the overlay.
		removeActor(this.textPanel);
		this.textPanel = textPanel;
		addActorAt(1, textPanel);
	}

	public void addButton(String text) {
		// buttons.size is read before this label is appended.
		YellowFontLabel label = new YellowFontLabel(buttons.size, text, 12);
		label.setY(382);
		label.setSize(145, 64);
		label.setOrigin(72, 32);
		label.loadRegions(Assets.getOverlayAtlas(), "game_btn");
		// Labels are children of the dialog itself, not of buttonGroup. Only their X is left unset
		// here; show fills it in.
		buttons.add(label);
		addActor(label);
		label.addListener(this);
	}

	public void show() {
		// Set positions
		float gap;
		// Integer division. With buttons.size at 2: gap = (340-290)/2 = 25, giving X values of 82.5
		// and 252.5.
		if(buttons.size > 0)
			gap = (340-buttons.size*145)/buttons.size;
		else
			gap = 0;
		for(int i = 0; i < buttons.size; i++)
			((YellowFontLabel)buttons.get(i)).setX(70+gap/2+(145+gap)*i);

		setVisible(true);
		// Keyboard focus is what lets the back key reach handle().
		getStage().setKeyboardFocus(this);
		getStage().setScrollFocus(this);
		if(listener != null)
			listener.show();
	}

	@Override
	public boolean handle(Event event) {
		if(event instanceof ButtonEvent) {
			AudioManager.playSound(AudioManager.SFX_BUTTON_1);
			// The dialog hides before select or cancel is called, so listener.hide() always comes
			// first.
			hide();
			if(listener != null)
				listener.select(((ImageButton)event.getTarget()).code);
		} else if(KeyUtils.isBackEvent(event)) {
			hide();
			if(listener != null)
				listener.cancel();
		}
		// Every event that reaches this listener, of any type, is returned as handled.
		event.stop();
		return true;
	}
}
