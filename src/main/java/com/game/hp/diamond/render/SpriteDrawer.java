/*
 * Static helpers that draw a TextureRegion on a Batch, mostly centred on a given point, plus a
 * pair of calls that save and restore the batch colour. beginDraw pushes the packed colour onto
 * one shared stack and endDraw pops it, so the calls must be paired and nested. The centred
 * helpers chain from the natural size through rotation to an explicit size, and the actor helpers
 * place regions relative to an actor's position and origin.
 */
package com.game.hp.diamond.render;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.FloatArray;

public class SpriteDrawer {
	
/**
 * Holds packed colour floats, one for each open beginDraw.
 */
private static final FloatArray colorStack = new FloatArray();

	// restores the colour saved by beginDraw
	public static void endDraw(Batch spritebatch) {
		spritebatch.setPackedColor(colorStack.pop());
	}

	/**
	 * Draws at the region's natural size with its centre on (x, y).
	 */
	public static void drawRegion(Batch spritebatch,
			TextureRegion textureregion, float x, float y) {
		drawRegionRotated(spritebatch, textureregion, x, y, 0.0F);
	}

	public static void drawRegionRotated(Batch spritebatch,
			TextureRegion textureregion, float x, float y, float rotation) {
		// The absolute values keep a flipped region, whose width or height is negative, at a
		// positive size.
		drawRegionScaled(spritebatch, textureregion, x, y,
				Math.abs(textureregion.getRegionWidth()),
				Math.abs(textureregion.getRegionHeight()), rotation);
	}

	/**
	 * Example: a 40x20 draw at (100,50) starts at (80,40); a non-zero rotation pivots around the
	 * centre through an origin of (20,10).
	 */
	public static void drawRegionScaled(Batch spritebatch,
			TextureRegion textureregion, float x, float y, float width,
			float height, float rotation) {
		if (rotation == 0.0F) {
			spritebatch.draw(textureregion, x - width / 2.0F, y - height / 2.0F, width, height);
		} else {
			spritebatch.draw(textureregion, x - width / 2.0F, y - height / 2.0F,
					width / 2.0F, height / 2.0F, width, height, 1.0F, 1.0F, rotation);
		}
	}

	/**
	 * Centred like drawRegionScaled, but scaleX and scaleY also apply around the centre.
	 */
	public static void drawRegionTransformed(Batch spritebatch,
			TextureRegion textureregion, float x, float y, float rotation,
			float width, float height, float scaleX, float scaleY) {
		spritebatch.draw(textureregion, x - width / 2.0F, y - height / 2.0F, width / 2.0F,
				height / 2.0F, width, height, scaleX, scaleY, rotation);
	}

	/**
	 * The origin is given relative to the region's offset, so scaling and rotation pivot on the
	 * actor's own origin; an actor with no transform uses the simpler draw call.
	 */
	public static void drawActorRegion(Batch spritebatch, Actor dActor,
									TextureRegion textureregion, float x,
									float y, float width, float height) {
		float scaleX = dActor.getScaleX();
		float scaleY = dActor.getScaleY();
		float rotation = dActor.getRotation();
		if (scaleX == 1.0F && scaleY == 1.0F && rotation == 0.0F) {
			spritebatch.draw(textureregion, x + dActor.getX(),
					y + dActor.getY(), width, height);
		} else {
			spritebatch.draw(textureregion, x + dActor.getX(),
					y + dActor.getY(), dActor.getOriginX() - x,
					dActor.getOriginY() - y, width, height, scaleX, scaleY, rotation);
		}
	}

	/**
	 * Always uses the full draw call and adds the given rotation to the actor's rotation.
	 */
	public static void drawActorRegionRotated(Batch spritebatch,
			Actor actor, TextureRegion textureregion, float x,
			float y, float width, float height, float rotation) {
		spritebatch.draw(textureregion, x + actor.getX(),
				y + actor.getY(), actor.getOriginX() - x,
				actor.getOriginY() - y, width, height, actor.getScaleX(),
				actor.getScaleY(), rotation + actor.getRotation());
	}

	// saves the current batch colour so endDraw can restore it
	public static void beginDraw(Batch spritebatch) {
		colorStack.add(spritebatch.getColor().toFloatBits());
	}

}
