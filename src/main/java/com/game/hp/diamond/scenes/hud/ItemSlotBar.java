/*
 * Holds item actors in a fixed 440 by 140 bar and places each newly added item in the next of four
 * slots along one row at y 10.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

public class ItemSlotBar extends Group
{
	private Array<Actor> items = new Array<Actor>();

	public ItemSlotBar()
	{
		setSize(440,140);
	}

	private void positionItem(Actor actor)
	{
		// items.size is read after items.add(actor) has run; values other than 1 to 4 leave the actor
		// unmoved.
		switch(items.size)
		{
		case 1:
			actor.setPosition(20,10);
			break;
		case 2:
			actor.setPosition(109,10);
			break;
		case 3:
			actor.setPosition(198,10);
			break;
		case 4:
			actor.setPosition(287,10);
			break;
		}
	}

	/**
	 * The item joins the list before positioning so positionItem sees its own slot number; slots
	 * step by 89 from x 20, so the third call places the actor at 198.
	 */
	public void addItem(Actor actor)
	{
		items.add(actor);
		addActor(actor);
		positionItem(actor);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		super.draw(batch, parentAlpha);
	}

}
