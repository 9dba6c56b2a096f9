/*
 * Shows one texture region as an actor, tinted by the actor's color with its alpha multiplied by
 * the parent alpha. Whenever sizeToRegion is true, construction, setRegion and setSizeToRegion
 * resize the actor to the region's pixel size.
 */
package com.game.hp.diamond.scenes.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Represent for a single texture region in an atlas to be displayed.
 */
public class RegionImage extends Actor {
	private TextureRegion region;
	private boolean sizeToRegion;
	private boolean pixelSnap;
	
	public RegionImage() {
		this(null);
	}
	
	public RegionImage(TextureAtlas atlas, String key) {
		this(atlas.findRegion(key));
	}
	
	public RegionImage(TextureRegion region) {
		this(region, true);
	}
	
	public RegionImage(TextureRegion region, boolean sizeToRegion) {
		this.region = region;
		this.sizeToRegion = sizeToRegion;
		fitToRegion();
	}
	
	/**
	 * Leaves the size untouched when sizing is off or the region is null; a 64x32 region gives a
	 * 64x32 actor.
	 */
	private void fitToRegion() {
		if (sizeToRegion && region != null) {
			setWidth(region.getRegionWidth());
			setHeight(region.getRegionHeight());
		}
	}
	
	public void setRegion(TextureRegion region) {
		this.region = region;
		fitToRegion();
	}
	
	public void setSizeToRegion(boolean v) {
		sizeToRegion = v;
		fitToRegion();
	}
	
	public TextureRegion getRegion() {
		return region;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Captured before the null check so the restore at the end changes nothing when no region
		// is drawn.
		float originalColor = batch.getPackedColor();
		boolean pixelSnapRestore = false;
		if (region != null) {
			originalColor = batch.getColor().toFloatBits();
				
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

			final float scaleX = getScaleX();
			final float scaleY = getScaleY();
			final float rotation = getRotation();
			
			// With pixelSnap set, blending is off for this one draw and is turned back on
			// afterwards only if it was on before.
			if (pixelSnap && batch.isBlendingEnabled()) {
				batch.disableBlending();
				pixelSnapRestore = true;
			}
			
			// Unscaled, unrotated actors take the simpler draw call; otherwise scale and rotation
			// apply around the actor's origin.
			if (scaleX == 1 && scaleY == 1 && rotation == 0) {
				batch.draw(region, getX(), getY(), getWidth(), getHeight());
			} else {
				batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(),
						getHeight(), scaleX, scaleY, rotation);
			}
		}
		
		if (pixelSnapRestore) {
			batch.enableBlending();
		}
		batch.setPackedColor(originalColor);
	}
}
