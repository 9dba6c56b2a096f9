/*
 * Dims the screen by drawing a black 480x800 rectangle through the game's shape renderer, pausing
 * the sprite batch around it. The final alpha is colour alpha times parent alpha times the alpha
 * field. fadeIn and fadeOut animate the colour's alpha between 0 and 1, while the field sets the
 * peak: with the default 0.7 and a finished fade-in, the rectangle ends at 0.7 opacity.
 */
package com.game.hp.diamond.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.DiamondGame;

public class FadeOverlay extends Actor
{
	private float alpha;

	public FadeOverlay()
	{
		this(0.7f);
	}

	public FadeOverlay(float alpha)
	{
		super();
		setAlpha(alpha);
		setColor(Color.BLACK);
	}

	protected void fillRect(float x, float y, float w, float h)
	{
		ShapeRenderer shape = DiamondGame.instance.shapeRenderer;
		shape.rect(x, y, w, h);
	}

	public void fadeIn(float duration)
	{
		clearActions();
		setVisible(true);
		getColor().a = 0;
		addAction(Actions.fadeIn(duration));
	}

	public void fadeOut(float duration)
	{
		clearActions();
		// Hides the actor once the fade reaches zero, so it stops drawing at all.
		addAction(Actions.sequence(Actions.fadeOut(duration), Actions.visible(false)));
	}

	protected void beginDraw(Batch batch, float parentAlpha)
	{
		// The batch must end before the shape renderer begins, and endDraw restarts it, so the two
		// methods are called as a pair.
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		DiamondGame.instance.shapeRenderer.setProjectionMatrix(DiamondGame.instance.camera.combined);
		DiamondGame.instance.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

		Color color = getColor();
		DiamondGame.instance.shapeRenderer.setColor(color.r, color.g, color.b, color.a*parentAlpha*alpha);
	}

	protected void endDraw(Batch batch)
	{
		DiamondGame.instance.shapeRenderer.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
		batch.begin();
	}

	@Override
	@Deprecated
	public void addAction(Action action)
	{
		super.addAction(action);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		beginDraw(batch, parentAlpha);
		fillRect(0, 0, 480, 800);
		endDraw(batch);
	}

	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}
}
