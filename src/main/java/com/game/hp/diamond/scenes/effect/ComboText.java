/*
 * Shows the combo count as digit sprites followed by a label, centred at a fixed point, rising 120
 * units and fading like the bonus banner, then taken off the stage. spawn ignores counts under 3
 * and puts a pooled instance on layer 3. Digit and label regions are fetched lazily from the level
 * atlas and dropped by the Assets dispose hook.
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

public class ComboText extends Actor implements Pool.Poolable {
	
	private String text;
	
	private static class ComboAssets implements AssetTask {
		private static TextureRegion label;
		private static Array<AtlasRegion> digits;
		
		static {
			Assets.addDisposeHook(new ComboAssets());
		}
		
		public static TextureRegion getDigit(int digit) {
			if(digits == null) {
				digits = Assets.getLevelAtlas().findRegions("combo_num");
			}
			// The digit value is the index, so entry d of combo_num is drawn for digit d.
			return digits.get(digit);
		}
		
		public static TextureRegion getLabel() {
			if(label == null) {
				label = Assets.getLevelAtlas().findRegion("combos");
			}
			return label;
		}
		
		@Override
		public void run() {
			// Clearing both fields makes the next draw fetch them from the level atlas again.
			label = null;
			digits = null;
		}
	}
	
	public static void spawn(int comboCount) {
		if(comboCount < 3)  return;
		
		final ComboText self = Pools.obtain(ComboText.class);
		self.start(comboCount);
		
		GameScene2.currentScene().addToLayer(self, 3);
	}
	
	@Override
	public void reset() {
		// Only text is cleared; start sets position, alpha and actions again on each reuse.
		text = null;
	}
	
	public void start(int comboCount) {
		text = String.valueOf(comboCount);
		setPosition(240, 288);
		// Pooled instance: alpha is set back to 1 before the actions restart.
		getColor().a = 1;
		
		addAction(Actions.sequence(
				Actions.parallel(
						Actions.moveBy(0, 120, 0.8f),
						Actions.delay(0.3f, Actions.fadeOut(0.5f))),
						RemoveActorAction.obtain()));
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		float savedColor = batch.getColor().toFloatBits();
		
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		
		// digits followed by the label, centred on the actor position
		float width = 40 * text.length() + 280;
		// Take "12": width is 40*2+280 = 360, so drawing starts 180 left of x=240 at 60; the
		// digits go at 60 and 100, and the label at 140+20 = 160.
		float x = getX() - width * 0.5f;
		float y = getY() - 19;
		for(int i = 0, len = text.length(); i < len; ++i) {
			// Each character minus '0' gives its digit value as the index.
			batch.draw(ComboAssets.getDigit(text.charAt(i) - '0'), x, y);
			x += 40;
		}
		
		batch.draw(ComboAssets.getLabel(), x + 20, y);
		
		batch.setPackedColor(savedColor);
	}
}
