/*
 * Draws the ImageButton and then one centered line of text over it, tinted by the actor's color
 * times the parent alpha. Nothing here sets text, fontSize or maxWidth.
 */
package com.game.hp.diamond.scenes.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.game.hp.diamond.assets.Fonts;
import com.game.hp.diamond.render.SpriteDrawer;

public class FontLabel extends ImageButton {
    protected String text;
    protected float fontSize;
    protected float maxWidth;

    protected FontLabel() {
        super(0);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        SpriteDrawer.beginDraw(batch);

        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

        // A maxWidth of zero or less draws at full fontSize, while a positive one goes to
        // drawFitted. The y passed is half a font size below the origin, e.g. 20 px lower for
        // fontSize 40.
        if (maxWidth <= 0.0f) {
            Fonts.draw(batch, text, getX() + getOriginX(), getY() + getOriginY() - fontSize * 0.5f, fontSize, Fonts.Align.Center);
        } else {
            Fonts.drawFitted(batch, text, getX() + getOriginX(), getY() + getOriginY() - fontSize * 0.5f, maxWidth, fontSize, Fonts.Align.Center);
        }

        SpriteDrawer.endDraw(batch);
    }
}
