/*
 * Draws one dot per page of a PagedGroup, using the highlighted region for the current page. Count
 * and page are read on every draw, so the row follows page changes without being told.
 */
package com.game.hp.diamond.scenes.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.game.hp.diamond.assets.Assets;

/**
 * An indicator widget which shows one dot per page and highlights the current page.
 */
public class PageIndicator extends Actor {

    private PagedGroup pagedGroup;
    private TextureRegion dot, currentDot;

    public PageIndicator(PagedGroup pagedGroup) {
        this.pagedGroup = pagedGroup;

        dot = Assets.getOverlayAtlas().findRegion("page_indicator");
        currentDot = Assets.getOverlayAtlas().findRegion("page_indicator_current");

        setTouchable(Touchable.disabled);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        int pageCount = pagedGroup.getPageCount();
        int currentPage = pagedGroup.getPage();
        float x = getX(), y = getY();
        // The row starts pageCount * 8 left of the actor's x and each dot sits 26 px after the
        // last, e.g. three pages at x 240 put dots at 221, 247 and 273.
        x -= pageCount * 8;
        y -= 8;
        for (int i = 0; i < pageCount; ++i) {
            batch.draw(i == currentPage ? currentDot : dot, x + 5 + i * 13 * 2, y + 5);
        }
    }
}
