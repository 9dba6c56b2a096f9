/*
 * Ice booster, also the base class of the flame, lightning and basket boosters. It draws an
 * optional shop grid, the centred icon, the charge count and, when highlighted, a pulsing
 * Highlight. A tap on a plain mode 0 gem spends nothing but starts a transform effect with this
 * booster as its TileCallback; onTileChosen then sets the gem to mode 1 and spends one ice charge.
 * Subclasses change the charge through getCount and the sprite through getSpriteName, which the
 * constructor calls.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.NumbersBlackYellow;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.effect.TimedAnimationEffect;
import com.game.hp.diamond.scenes.widgets.ImageButton;

public class IceBooster extends ImageButton implements TileCallback,
		Highlightable, Placeable {

	private boolean showGrid = false;
	private TextureRegion gridRegion;
	private Highlight highlight = new Highlight();
	private boolean highlighted = false;

	/**
	 * Offset of the count label from the button's right edge and bottom; setLabelOffset changes
	 * it.
	 */
	private int labelX;
	private int labelY;

	public IceBooster(int type, boolean showGrid) {
		super(type);
		loadRegions(Assets.getLevelAtlas(), getSpriteName());
		setSize(60, 60);
		setHitMargin(10);
		gridRegion = Assets.getOverlayAtlas().findRegion("shop_grid");
		this.showGrid = showGrid;

		labelX = -40;
		labelY = 5;
	}

	public int getCount() {
		return DiamondGame.gameData.iceCount;
	}

	public void drawCount(Batch batch, float parentAlpha) {
		String text = String.valueOf(getCount());

		// With the default offset and a width of 60, the label box starts 20 units right of getX,
		// e.g. x = 100 gives fx = -40 + 100 + 60 = 120.
		float fx = labelX + (getX() + getWidth());
		float fy = labelY + getY();

		NumbersBlackYellow.drawFitted(batch, text, fx, fy, 36, 22,
				NumbersBlackYellow.Align.Center);
	}

	@Override
	public boolean onTap(int gx, int gy) {
		GameBoard board = ((GameScene2) getStage()).getBoard();
		GemActor actor = board.getTile(gx, gy).getGem();
		// Gems already in a mode, and taps made with no charges left, are refused without spending
		// anything.
		if (actor == null || actor.getMode() != 0)
			return false;
		else if (DiamondGame.gameData.iceCount <= 0) {
			return false;
		} else {
			Array<TextureAtlas.AtlasRegion> transformFrames = Assets.getGameAtlas().findRegions("transform");
			TextureRegion[] regions = new TextureRegion[6];
			for (int i = 0; i < regions.length; i++)
				regions[i] = transformFrames.get(i);
			Animation<TextureRegion> anim = new Animation<TextureRegion>(0.05f, regions);
			TimedAnimationEffect.spawn(anim, 0.3f, 30f + actor.getCell().getX(),
					30 + actor.getCell().getY(), 0, this, actor);
			AudioManager.playSound(50);
			return true;
		}
	}

	String getSpriteName() {
		return "game_ice";
	}

	@Override
	public void setLabelOffset(int x, int y) {
		labelX = x;
		labelY = y;
	}

	@Override
	public void onTileChosen(GemActor target) {
		target.setMode(1);
		DiamondGame.gameData.iceCount--;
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
			// Bringing the parent and then the button to the front makes later frames draw it
			// above its siblings.
			getParent().toFront();
			toFront();
			highlight.drawAt(batch, (int) getX(), (int) getY());
		}
	}

}
