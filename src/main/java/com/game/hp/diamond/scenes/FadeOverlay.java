package com.game.hp.diamond.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.DiamondGame;

/**
 * Full-screen tint drawn with the shared ShapeRenderer instead of the sprite batch.
 */
public class FadeOverlay extends Actor
{
	/**
	 * Kept apart from the color alpha, so fades never overwrite it. The drawn alpha is color alpha
	 * * parentAlpha * alpha: with 1, 1 and 0.7 that gives 0.7.
	 */
	private float alpha;

	public FadeOverlay()
	{
		this(0.7f);
	}

	public FadeOverlay(float alpha)
	{
		super();
		setAlpha(alpha);
		setColor(Color.c);
	}

	protected void beginClip(float x, float y, float w, float h)
	{
		ShapeRenderer shape = DiamondGame.instance.shapeRenderer;
		shape.b(x, y, w, h);
	}

	public void fadeIn(float duration)
	{
		// Clears any running fade so its later steps cannot act after this one starts.
		clearActions();
		setVisible(true);
		// Color alpha restarts at 0, so the fade-in runs from fully clear up to the tint level.
		getColor().s = 0;
		addAction(Actions.c(duration));
	}

	public void fadeOut(float duration)
	{
		clearActions();
		addAction(Actions.a(Actions.b(duration), Actions.a(false)));
	}

	protected void beginDraw(SpriteBatch batch, float parentAlpha)
	{
		// The batch calls here and in endDraw bracket the shape drawing, so the two methods must
		// stay paired.
		batch.c();
		// Without GL blending the filled shape would be drawn opaque, ignoring alpha.
		Gdx.g.glEnable(GL20.GL_BLEND);
		Gdx.g.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		DiamondGame.instance.shapeRenderer.a(DiamondGame.instance.camera.f);
		DiamondGame.instance.shapeRenderer.a(ShapeRenderer.ShapeType.Filled);

		Color color = getColor();
		DiamondGame.instance.shapeRenderer.a(color.p, color.q, color.r, color.s*parentAlpha*alpha);
	}

	protected void endDraw(SpriteBatch batch)
	{
		DiamondGame.instance.shapeRenderer.a();
		Gdx.g.glDisable(GL20.GL_BLEND);
		batch.b();
	}

	@Override
	@Deprecated
	public void addAction(Action action)
	{
		super.addAction(action);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		beginDraw(batch, parentAlpha);
		beginClip(0, 0, 480, 800);
		endDraw(batch);
	}

	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}
}
