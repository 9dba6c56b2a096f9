/*
 * Full-screen modal group for choosing an inventory item, with an OK and a buy button below a
 * border image. show lays out items, takes keyboard and scroll focus and clears highlights. handle
 * turns each button press or back key into a listener call, toggling the highlight on the first
 * item-group child, which must be an Inventory.
 */
package com.game.hp.diamond.scenes;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.util.KeyUtils;
import com.game.hp.diamond.scenes.hud.Inventory;
import com.game.hp.diamond.scenes.widgets.FontLabel;
import com.game.hp.diamond.scenes.widgets.ImageButton;
import com.game.hp.diamond.scenes.widgets.RegionImage;

public class InventoryScene extends Group implements EventListener {
	public interface InventoryListener {
		void show();
		void select(int type);
		void cancel();
		void hide();
	}
	protected InventoryScene.InventoryListener listener;
	/**
	 * -1 means nothing is selected; otherwise it holds the code of the highlighted item button.
	 */
	private int selectedId = -1;
	protected Group itemGroup;
	protected FadeOverlay overlay;
	protected Array items;
	private RegionImage border;
	
	public InventoryScene() {
		super();
		setSize(480, 800);
		setVisible(false);
		addListener(this);
		overlay = new FadeOverlay();
		addActor(overlay);
		itemGroup = new Group();
		itemGroup.setBounds(35, 443, 340, 110);
		addActor(itemGroup);
		items = new Array(2);

		border = new RegionImage(Assets.getUiAtlas(), "inventory_border");
		border.setPosition(0, 163);
		// Not touchable, so presses pass through the border to the actors beneath it.
		border.setTouchable(Touchable.disabled);
		addActor(border);

		ImageButton okButton = ButtonFactory.createOkButton(2);
		okButton.setPosition(80, 138);
		addActor(okButton);
		okButton.addListener(this);

		ImageButton buyButton = ButtonFactory.createBuyButton(1);
		buyButton.setPosition(260, 138);
		addActor(buyButton);
		buyButton.addListener(this);

	}
	
	private void clearSelection() {
		selectedId = -1;
		// Expects the child fetched with get(0) to be an Inventory, so one must have been added
		// through addItemActor before this runs.
		Inventory inv = (Inventory) itemGroup.getChildren().get(0);
		inv.unhighlightAll();
	}
	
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

	public void addItemActor(Actor actor) {
		itemGroup.addActor(actor);
	}

	public void setListener(InventoryScene.InventoryListener listener) {
		this.listener = listener;
	}

	public void show() {
		// Set positions
		float gap;
		// Integer arithmetic: with two items, gap = (340-184)/2 = 78, giving X values of 109 and
		// 279.
		if(items.size > 0)
			gap = (340-items.size* 92)/ items.size;
		else
			gap = 0;
		for(int i = 0; i < items.size; i++)
			((FontLabel)items.get(i)).setX(70+gap/2+(92+gap)*i);

		setVisible(true);
		getStage().setKeyboardFocus(this);
		getStage().setScrollFocus(this);
		if(listener != null)
			listener.show();

		Inventory inv = (Inventory) itemGroup.getChildren().get(0);
		inv.unhighlightAll();
	}

	
	@Override
	public boolean handle(Event event) {
		// Every event ends with stop and true, so nothing propagates past this group whether or
		// not it was acted on.
		if(!(event instanceof ButtonEvent)) {
			if(KeyUtils.isBackEvent(event)) {
				hide();
				clearSelection();
				if(listener != null)
					listener.cancel();
			}

		} else {
			AudioManager.playSound(AudioManager.SFX_BUTTON_1);
			int clickedId = ((ImageButton)event.getTarget()).code;
			// Codes below 10, such as OK (2) and buy (1), close the scene. Codes of 10 or more
			// select an item, and pressing the selected one again clears it. In both cases the
			// listener then receives the code.
			if(clickedId < 10) {
				hide();
				clearSelection();
			} else {
				if(selectedId != clickedId) {
					selectedId = clickedId;
					Inventory inv = (Inventory) itemGroup.getChildren().get(0);
					inv.highlightType(clickedId);
				} else {
					clearSelection();
				}
			}

			if(listener != null)
				listener.select(clickedId);
		}
		event.stop();
		return true;
	}
}
