/*
 * Shows the help pages in a clipped, non-circular pager with a page indicator below it, one page
 * per entry of pagePositions. Each page actor looks up atlas regions named "help_page_<n>" by
 * index and draws each one at the matching offset from its own position.
 */
package com.game.hp.diamond.scenes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.scenes.widgets.PageIndicator;
import com.game.hp.diamond.scenes.widgets.PagedGroup;

public class HelpScene extends GameScene {
	
	private PagedGroup pager;
	private PageIndicator pageIndicator;
	
	/**
	 * Indexed as [page][region][x or y]. Both the page count and each page's region count come
	 * from these lengths, so adding a page means adding a row here and matching atlas regions.
	 */
	private static int[][][] pagePositions = {
		{{40, 346}, {50, 132}},
		{{40, 346}, {50, 90}},
		{{40, 346}, {50, 92}},
	};
	
	public HelpScene() {
		super();
		setBackgroundImage(100);
		
		pager = new PagedGroup(340, 472);
		pager.setClipping(true);
		pager.setCircular(false);
		pager.moveBy(20, 0);
		for(int i = 0; i < pagePositions.length; i++)
			pager.addPage(new HelpPageActor(i));
		addContent(pager);
		
		pageIndicator = new PageIndicator(pager);
		pageIndicator.setPosition(165, 16);
		addContent(pageIndicator);
	}

	public void showPage(int pageId) {
		pager.setPage(pageId);
	}

	private static class HelpPageActor extends Actor {

		private final int pageIndex;
		private final TextureRegion[] regions;

		public HelpPageActor(int index) {
			super();
			pageIndex = index;
			regions = new TextureRegion[pagePositions[index].length];
			TextureAtlas atlas = Assets.getPanelAtlas();
			String regionName = "help_page_"+index;
			for(int i = 0; i < regions.length; i++)
				regions[i] = atlas.findRegion(regionName, i);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			float x = getX();
			float y = getY();
			for(int i = 0; i < regions.length; i++)
				batch.draw(regions[i], x+pagePositions[pageIndex][i][0], y+pagePositions[pageIndex][i][1]);
		}
		
	}

}
