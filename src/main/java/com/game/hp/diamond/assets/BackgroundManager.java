/*
 * Holds a current and a previous full-screen background in static state, cross-fading from the old
 * one to the new one and dimming both by a brightness value that eases toward a target. Each
 * frame, render calls prepareBackground, which loads the requested image and restarts the fade
 * when the id changes. It then steps the fade timer and the brightness by the frame's delta time,
 * and drawBackground paints the previous image under the current one. loadBackground rotates ids
 * and regions so that going back to the previous id reuses its texture. release and clearPrevious
 * dispose textures and reset ids to -1, which means none.
 */
package com.game.hp.diamond.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.IntMap;
import com.game.hp.diamond.render.SpriteDrawer;

public class BackgroundManager {

	private static TextureRegion currentRegion;
	private static float transitionTime;
	/**
	 * 0 draws at full colour and 1 draws black, since drawBackground shades by 1 - brightness.
	 */
	private static float brightness;
	private static TextureRegion previousRegion;
	private static IntMap imagePaths;
	private static int currentId;
	private static int previousId;
	private static int loadedId;

	static void release() {
		disposeRegion(previousRegion);
		disposeRegion(currentRegion);
		previousId = -1;
		currentId = -1;
		previousRegion = null;
		currentRegion = null;
	}

	public static void setBrightness(float value) {
		brightness = value;
	}

	/**
	 * Example: with current 99 and previous -1, loading 100 makes previous 99 and loads 100;
	 * loading 99 next matches previousId, so the two regions swap and no file is read.
	 */
	public static void loadBackground(int id) {
		TextureRegion textureregion = null;
		if (id != currentId && id != -1) {
			if (id != previousId) {
				disposeRegion(previousRegion);
				previousId = currentId;
				previousRegion = currentRegion;
				currentId = id;
			} else {
				// switching back to the previous background reuses its region
				previousId = currentId;
				currentId = id;
				textureregion = previousRegion;
				previousRegion = currentRegion;
			}
		}
		// Takes a 500x820 region from the top-left of a texture loaded in 16-bit RGB565, which has
		// no alpha channel.
		currentRegion = textureregion == null ? new TextureRegion(Assets.loadTexture(
				(String) imagePaths.get(id), Pixmap.Format.RGB565), 500, 820)
				: textureregion;
		loadedId = currentId;
	}

	private static void drawBackground(Batch spritebatch) {
		SpriteDrawer.beginDraw(spritebatch);
		// The fade alpha follows a sine-out curve; at the starting time 0.2 it is about 0.31, so
		// the new image shows partly at once.
		float shade = 1.0F - getBrightness();
		spritebatch.setColor(shade, shade, shade, 1.0F);
		float alpha = getTransitionCurve();
		// The previous image is drawn opaque only while the fade runs, and the current one is then
		// blended over it with that alpha.
		if (alpha < 1.0F && previousRegion != null) {
			spritebatch.draw(previousRegion, -10F, -10F);
			spritebatch.setColor(shade, shade, shade, alpha);
		}
		spritebatch.draw(currentRegion, -10F, -10F);
		SpriteDrawer.endDraw(spritebatch);
	}

	/**
	 * prepareBackground runs first, so a new background's fade starts at 0.2 and already advances
	 * by this frame's delta.
	 */
	public static void render(Batch spritebatch, int id, float targetBrightness) {
		if (id != -1) {
			prepareBackground(id);
			advanceTransition();
			approachBrightness(targetBrightness);
			drawBackground(spritebatch);
		}
	}

	private static void disposeRegion(TextureRegion textureregion) {
		if (textureregion != null) {
			textureregion.getTexture().dispose();
		}
	}

	public static void clearPrevious() {
		disposeRegion(previousRegion);
		previousId = -1;
		previousRegion = null;
	}

	/**
	 * Moves 1.25 units per second and clamps at the target, so going from 0 to 1 takes 0.8 s and
	 * never overshoots.
	 */
	private static void approachBrightness(float target) {
		if (brightness != target) {
			if (brightness >= target) {
				brightness -= Gdx.graphics.getDeltaTime() * 1.25F;
				if (brightness < target) {
					brightness = target;
				}
			} else {
				brightness += Gdx.graphics.getDeltaTime() * 1.25F;
				if (brightness > target) {
					brightness = target;
				}
			}
		}
	}

	private static void prepareBackground(int id) {
		if (id == -1) {
			throw new AssertionError();
		}
		if (id != currentId) {
			loadBackground(id);
			resetTransition();
		}
	}

	private static void resetTransition() {
		// From 0.2, the timer reaches 1 after 0.8 s at one unit per second of delta time.
		transitionTime = 0.2F;
	}

	private static float getTransitionCurve() {
		return transitionTime < 1.0F ? Interpolation.sineOut.apply(transitionTime) : 1.0F;
	}

	private static float getBrightness() {
		return brightness;
	}

	private static void advanceTransition() {
		if (transitionTime < 1.0F) {
			transitionTime += Gdx.graphics.getDeltaTime() * 1.0F;
			// Clamping to exactly 1 makes the curve return 1, which stops the previous image from
			// being drawn.
			if (transitionTime > 1.0F) {
				transitionTime = 1.0F;
			}
		}
	}

	static {
		// Maps the two background ids to image paths; the ids start at -1 so the first render
		// always loads.
		imagePaths = new IntMap(2, 0.8F);
		imagePaths.put(99, "bg/playScreen.jpg");
		imagePaths.put(100, "bg/helpstage.jpg");
		currentId = -1;
		previousId = -1;
		loadedId = -1;
	}
}
