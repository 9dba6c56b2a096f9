/*
 * Inventory panel holding a table of eight boosters, each loaded with its inventory sprite and
 * sized 90 by 118. highlightType matches the codes passed to the constructors: ice 50, flame 40,
 * more moves 70 and lightning 60 on the first row, then double 30, shuffle 10, slasher 80 and
 * basket 20 on the second.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.scenes.widgets.ImageButton;

public class Inventory extends Group {

	Table table = new Table();

	public Inventory() {
		// The table sits at 37, 46 inside the group, and the whole group sits at 169, -53.
		table.setPosition(30 + 7, 39 + 7);
		IceBooster ice = new IceBooster(50, true);
		ice.loadRegions(Assets.getUiAtlas(), "inventory_ice");
		ice.setSize(90, 118);
		table.add(ice);

		FlameBooster flame = new FlameBooster(40, true);
		flame.loadRegions(Assets.getUiAtlas(), "inventory_flame");
		flame.setSize(90, 118);
		table.add(flame);

		MoreMovesBooster moreMoves = new MoreMovesBooster(70, true);
		moreMoves.loadRegions(Assets.getUiAtlas(), "inventory_more_moves");
		moreMoves.setSize(90, 118);
		table.add(moreMoves);

		LightningBooster lightning = new LightningBooster(60, true);
		lightning.loadRegions(Assets.getUiAtlas(), "inventory_lightning");
		lightning.setSize(90, 118);
		table.add(lightning);

	
		table.row();
		DoubleBooster doubleBooster = new DoubleBooster(30, true);
		doubleBooster.loadRegions(Assets.getUiAtlas(), "inventory_double");
		doubleBooster.setSize(90, 118);
		table.add(doubleBooster);

		ShuffleButton shuffle = new ShuffleButton(10, true);

		shuffle.loadRegions(Assets.getUiAtlas(), "inventory_shuffle");
		shuffle.setSize(90, 118);
		table.add(shuffle);

		Slasher slasher = new Slasher(80, true);
		slasher.loadRegions(Assets.getUiAtlas(), "inventory_slasher");
		slasher.setSize(90, 118);
		table.add(slasher);


		
		addActor(table);

		// The basket is added after the table joins the group, yet it still lands on the second
		// row because table.add appends to the last row started.
		BasketBooster basket = new BasketBooster(20, true);
		basket.loadRegions(Assets.getUiAtlas(), "inventory_basket");
		basket.setSize(90, 118);
		table.add(basket);
		
		setPosition(169, -53);

	}

	/**
	 * Every table child must be both an ImageButton and Highlightable, or the cast throws.
	 */
	public void unhighlightAll() {
		for (Actor actor : table.getChildren()) {
			((Highlightable) ((ImageButton) actor)).unhighlight();
		}
	}

	/**
	 * Clears every highlight first, so only the items whose code equals type stay lit.
	 */
	public void highlightType(int type) {
		unhighlightAll();
		for (Actor actor : table.getChildren()) {
			ImageButton item = (ImageButton) actor;
			if (type == item.code) {
				((Highlightable) item).highlight();
			}
		}
	}

}
