/*
 * A 480x800 stretch-viewport stage drawn with the game's shared batch. It holds one frame-based
 * background actor, made on first use, whose frame, alpha or both are changed through the three
 * setters.
 */
package com.game.hp.diamond.scenes;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.game.hp.diamond.DiamondGame;

public class BackgroundStage extends Stage
{
	public interface KeyActionListener {}
	private FrameActor bg;
private BackgroundStage.KeyActionListener myKeyAction;

	public BackgroundStage()
	{
		super(new StretchViewport(480, 800), DiamondGame.instance.batch);
	}

	private FrameActor getBackground()
	{
		// Inserted at child index 0 so the background draws under every actor already on the
		// stage, even when it is created after them.
		if(bg == null) {
			bg = new FrameActor();
			getRoot().addActorAt(0, bg);
		}
		return bg;
	}

	public void setBackground(int index, float alpha)
	{
		getBackground().setFrameAndAlpha(index, alpha);
	}
	
	public void setBackgroundImage(int index) {
		getBackground().setFrame(index);
	}
	
	public void setBackgroundMask(float alpha) {
		getBackground().setAlpha(alpha);
	}

	public void setMyKeyAction(BackgroundStage.KeyActionListener myKeyAction) {
		this.myKeyAction = myKeyAction;
	}
}
