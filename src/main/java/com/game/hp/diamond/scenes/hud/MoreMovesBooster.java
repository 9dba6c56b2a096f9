/*
 * More-moves booster button, also the base of DoubleBooster. It draws the same way IceBooster
 * does: optional shop grid, centred icon, count label and a pulsing Highlight when highlighted. It
 * acts on a tap straight away rather than through a tile effect, resetting the scene's limit
 * indicator and spending one charge.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.NumbersBlackYellow;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.widgets.ImageButton;

public class MoreMovesBooster extends ImageButton implements Highlightable,
		TapHandler {

	private boolean showGrid = false;
	private TextureRegion gridRegion;
	private Highlight highlight = new Highlight();
	private boolean highlighted = false;

	/**
	 * Label offset from the right edge and bottom, defaulting to -40 and 5.
	 */
	private int labelX;
	private int labelY;

	public MoreMovesBooster(int type, boolean showGrid) {
		super(type);
		loadRegions(Assets.getLevelAtlas(), getSpriteName());
		setSize(60, 60);
		setHitMargin(10);
		gridRegion = Assets.getOverlayAtlas().findRegion("shop_grid");
		this.showGrid = showGrid;

		labelX = -40;
		labelY = 5;
	}

	protected int getCount() {
		return DiamondGame.gameData.moreMovesCount;
	}

	public void drawCount(Batch batch, float parentAlpha) {
		String text = String.valueOf(getCount());

		// For an inventory button 90 wide at x = 0, fx = -40 + 0 + 90 = 50.
		float fx = labelX + (getX() + getWidth());
		float fy = labelY + getY();

		NumbersBlackYellow.drawFitted(batch, text, fx, fy, 36, 22,
				NumbersBlackYellow.Align.Center);
	}

	/**
	 * Spends a move at once, adding moves through the limit indicator. Returns true only when the count was
	 * positive.
	 */
	@Override
	public boolean onTap(int gx, int gy) {
		if (DiamondGame.gameData.moreMovesCount <= 0)
			return false;
		else {
			// The gx and gy grid coordinates go unused; only the stage is needed.
			GameScene2 scene = (GameScene2) getStage();
			scene.resetLimitIndicator();

			DiamondGame.gameData.moreMovesCount--;
			return true;

		}
	}

	String getSpriteName() {
		return "game_more_moves";
	}

	@Override
	public void setLabelOffset(int x, int y) {
		labelX = x;
		labelY = y;
	}

	@Override
	public void highlight() {
		highlighted = true;
	}

	@Override
	public void unhighlight() {
		highlighted = false;

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (showGrid)
			batch.draw(gridRegion, getX(), getY());

		SpriteDrawer.drawRegion(batch, getNormalRegion(), getX()
				+ getWidth() / 2, getY() + getHeight() / 2);
		drawCount(batch, parentAlpha);
		if (highlighted) {
			// Raising the parent and the button to the front keeps the highlighted button above
			// its neighbours on later frames.
			getParent().toFront();
			toFront();
			highlight.drawAt(batch, (int) getX(), (int) getY());
		}
	}

}
