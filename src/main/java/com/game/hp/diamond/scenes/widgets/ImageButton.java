package com.game.hp.diamond.scenes.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Represent button like actor, where it has different images for different state,
 * like from enabled to on touch over the button.
 * 
 *  You can load the images with the given naming rule:
 *  name for normal image, name + "_pressed" for pressed image,
 *  and name + "_disabled" for disabled image. If you cannot provide one of
 *  these images, set the regions directly.
 */
public class ImageButton extends ClickableActor {
	
	/**
	 * Code identifying this button.
	 */
	public final int code;
	/**
	 * A null pressed or disabled region falls back to the normal region when drawn.
	 */
	private TextureRegion normalRegion, pressedRegion, disabledRegion;
	private float hitMargin;
	
	public ImageButton(int code) {
		this.code = code;
	}
	
	/**
	 * Set how much more tolerance margin will be allowed on a touch event. By doing
	 * so, it will trigger the input event even if the touch is out of the boundary of this
	 * button.
	 */
	public void setHitMargin(float margin) {
		hitMargin = margin;
	}
	
	protected void drawRegion(Batch batch, float parentAlpha, TextureRegion region) {
		if (region == null) region = this.normalRegion;
		
		float originalColor = batch.getColor().toFloatBits();
		
		Color color = getColor();
		
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		final float scaleX = getScaleX();
		final float scaleY = getScaleY();
		final float rotation = getRotation();
	
		// Uses the simpler draw call when there is no scale or rotation. Otherwise it scales and
		// rotates around the actor's origin.
		if (scaleX == 1 && scaleY == 1 && rotation == 0) {
			batch.draw(region, getX(), getY(), getWidth(), getHeight());
		} else {
			batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(),
				getHeight(), scaleX, scaleY, rotation);
		}
		
		batch.setPackedColor(originalColor);
	}
	
	public void loadRegions(TextureAtlas atlas, String name) {
		setRegions(atlas.findRegion(name), 
			atlas.findRegion(name + "_pressed"), 
			atlas.findRegion(name + "_disabled"));
	}
	
	public void setRegions(TextureRegion normal, TextureRegion pressed, TextureRegion disabled) {
		this.normalRegion = normal;
		this.pressedRegion = pressed;
		this.disabledRegion = disabled;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Disabled takes priority over pressed.
		if (!isTouchEnabled()) {
			drawRegion(batch, parentAlpha, disabledRegion);
		} else if (isPressed()) {
			drawRegion(batch, parentAlpha, pressedRegion);
		} else {
			drawRegion(batch, parentAlpha, normalRegion);
		}
	}

	public TextureRegion getNormalRegion() {
		return normalRegion;
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (hitMargin == 0) {
			super.hit(x, y, touchable);
		}
		
		// The touchable state is checked only when the caller asks for touchable actors.
		if (touchable && getTouchable() != Touchable.enabled) {
			return null;
		}
		// The margin extends the bounds on all sides. Example: width 50 and margin 10 accept x
		// from -10 up to just under 60.
		if (x < -hitMargin || x >= getWidth() + hitMargin || y < -hitMargin || y >= getHeight() + hitMargin) {
			return null;
		}
		
		return this;
	}
}
