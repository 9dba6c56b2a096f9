/*
 * Draws a number as float_score digit sprites tinted from an eight-colour palette, then moves it
 * up 80 units while it fades and removes it. spawn fills a pooled instance and adds it to layer 3.
 * Digit regions are fetched lazily from the level atlas and dropped by the Assets dispose hook.
 */
package com.game.hp.diamond.scenes.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.assets.AssetTask;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.actions.RemoveActorAction;

public class FloatScore extends Actor implements Pool.Poolable {

	private String text;
	
	/**
	 * Indexed by rootColor in start, so valid values are 0 to 7. Every entry has alpha 1.
	 */
	private static final Color[] palette;
	
	private static int digitValue(char ch) {
		return ch - '0';
	}
	
	private static Color makeColor(int r, int g, int b) {
		// Components in 0–255 are scaled to 0–1; for example, 251 becomes about 0.984.
		return new Color(r / 255f, g / 255f, b / 255f, 1);
	}
	
	static {
		palette = new Color[8];
		palette[0] = makeColor(215, 120, 189);
		palette[1] = makeColor(240, 238, 236);
		palette[2] = makeColor(66, 222, 237);
		palette[3] = makeColor(211, 201, 25);
		palette[4] = makeColor(251, 20, 20);
		palette[5] = makeColor(250, 174, 59);
		palette[6] = makeColor(95, 59, 255);
		palette[7] = Color.WHITE;
	}
	
	private static class FloatScoreAssets implements AssetTask {
		private static Array<AtlasRegion> digits;
		static {
			Assets.addDisposeHook(new FloatScoreAssets());
		}
		
		public static TextureRegion getDigit(int digit) {
			if(digits == null) {
				digits = Assets.getLevelAtlas().findRegions("float_score");
			}
			return digits.get(digit);
		}
		
		@Override
		public void run() {
			digits = null;
		}
	}
	
	public static void spawn(int num, float x, float y, int rootColor) {
		FloatScore self = Pools.obtain(FloatScore.class);
		self.start(num, x, y, rootColor);
		
		GameScene2.currentScene().addToLayer(self, 3);
	}
	
	@Override
	public void reset() {
	}
	
	public void start(int num, float x, float y, int rootColor) {
		text = String.valueOf(num);
		setPosition(x, y);
		// setColor copies the palette values into the actor's own Color. Because of that, the fade
		// never changes the shared palette, and each reuse starts again at alpha 1, which is why
		// reset has nothing to clear.
		setColor(palette[rootColor]);
		
		addAction(Actions.sequence(
				Actions.parallel(
						Actions.moveBy(0, 80, 0.8f),
						Actions.delay(0.3f, Actions.fadeOut(0.5f))),
						RemoveActorAction.obtain()));
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		float savedColor = batch.getColor().toFloatBits();
		
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		
		// Digits are 18 units apart and centred on x. Three digits give width 54, so drawing
		// starts 27 left of x; drawing 11.5 below y centres them vertically.
		float width = 18 * text.length();
		float x = getX() - width * 0.5f;
		float y = getY();
		float space = 18;
		for(int i = 0, len = text.length(); i < len; ++i) {
			batch.draw(FloatScoreAssets.getDigit(digitValue(text.charAt(i))), x, y - 11.5f);
			x += space;
		}
		
		batch.setPackedColor(savedColor);
	}
	
}
