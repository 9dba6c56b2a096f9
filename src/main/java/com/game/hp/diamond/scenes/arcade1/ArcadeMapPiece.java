/*
 * Draws one band of the arcade map: a background texture stretched to 480x375, with a 65x65 level
 * item for each button entry in its piece data. Pieces stack vertically by index. The background
 * is fetched on the first draw. Every fourth piece calls the stage's loadNextMapArea on each of
 * its draws.
 */
package com.game.hp.diamond.scenes.arcade1;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.scenes.booster.LevelItem;

/**
 * One piece of the scrolling arcade map
 */

public class ArcadeMapPiece extends Group {

	public static final int MAP_PIECE_WIDTH = 480;
	public static final int MAP_PIECE_HEIGHT = 375;
	
	private ArcadeMapStage.MapPiece mapPiece;
	private Texture background;
	private ArcadeMapStage stage;
	private int index;
	private Texture star;
	private Texture buttonBg;
	
	public ArcadeMapPiece(ArcadeMapStage.MapPiece piece) {
		super();
		mapPiece = piece;
		index = piece.index;
		// The index sets the vertical slot, e.g. index 5 is placed at y = 5 * 375 = 1875.
		setPosition(0, index * MAP_PIECE_HEIGHT);
		setSize(MAP_PIECE_WIDTH, MAP_PIECE_HEIGHT);
		setupButtons();
	}
	
	private void setupButtons() {
		for (int i = 0, j = mapPiece.buttons.length; i < j; i++) {
			int level = mapPiece.buttons[i].packLevel;
			LevelItem item = new LevelItem(mapPiece.buttons[i].pack, level);
			item.setBounds(mapPiece.buttons[i].x, mapPiece.buttons[i].y, 65, 65);
			addActor(item);
		}
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		// getStage() is only known once the piece is attached, so the cast is deferred to the
		// first draw.
		if (stage == null) {
			stage = (ArcadeMapStage) getStage();
		}
		// the last piece of an area triggers loading of the next area
		if ((index+1) % 4 == 0) {
			stage.loadNextMapArea(index);
		}
		
		if (background == null) {
			background = Assets.getTexture(mapPiece.background);
		}
		
		batch.draw(background, 0, getY(), MAP_PIECE_WIDTH, MAP_PIECE_HEIGHT);

		
		super.draw(batch, parentAlpha);
	}
}
