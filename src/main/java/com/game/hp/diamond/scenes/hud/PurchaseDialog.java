/*
 * Choice dialog whose content is a purchase message and a price label, with a Cancel button added
 * and a DialogListener that clears stage focus when the dialog hides.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.hp.diamond.screens.ArcadeScreen;
import com.game.hp.diamond.scenes.ButtonFactory;
import com.game.hp.diamond.scenes.ChoiceDialog;
import com.game.hp.diamond.scenes.FontActor;
import com.game.hp.diamond.scenes.widgets.ImageButton;
import com.game.hp.diamond.scenes.widgets.WhiteFontLabel;

public class PurchaseDialog extends ChoiceDialog {

	private ChoiceDialog.ChoiceDialogListener dialogListener = new DialogListener(this);

	public PurchaseDialog(ArcadeScreen parent) {
		addButtonActor(new PurchaseContent());
		// The button group is shifted down 40 units, and the first button's y is then fixed at 360
		// - 45 = 315.
		buttonGroup.moveBy(0, -40);
		setListener(dialogListener);
		addButton("Cancel");

		((ImageButton) buttons.get(0)).setY(360-45);

	}

	/**
	 * Content group of 200 by 200 holding the yellow text and, 95 units in, the price label
	 * created with code 500.
	 */
	private static class PurchaseContent extends Group {

		public PurchaseContent() {
			setSize(200.0f, 200.0f);

			addActor(FontActor.createYellow("Purchase full live with", 12.0F,
					80.0F, 90.0F));

			WhiteFontLabel priceLabel = ButtonFactory.createGameButton(500,"1.20");
			priceLabel.setPosition(95.0f, 0.0f);
			addActor(priceLabel);

		}

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

}
