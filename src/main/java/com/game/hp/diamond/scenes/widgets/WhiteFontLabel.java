/*
 * Draws the ImageButton and then a centered line of text in the FontsWhite font, tinted by the
 * actor's color times the parent alpha. The constructor passes code to ImageButton and keeps the
 * text and size.
 */
package com.game.hp.diamond.scenes.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.game.hp.diamond.assets.FontsWhite;
import com.game.hp.diamond.render.SpriteDrawer;

public class WhiteFontLabel extends ImageButton {
    protected String text;
    protected float fontSize;
    protected float maxWidth;

    public WhiteFontLabel(int code, String text, float fontSize) {
        super(code);
        this.text = text;
        this.fontSize = fontSize;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        SpriteDrawer.beginDraw(batch);

        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

        // Nothing here sets maxWidth, so it stays 0 and drawAligned is used unless a subclass sets
        // a positive width for drawFitted. The y passed is half a font size below the origin.
        if (maxWidth <= 0.0f) {
            FontsWhite.drawAligned(batch, text, getX() + getOriginX(), getY() + getOriginY() - fontSize * 0.5f, fontSize, FontsWhite.Align.Center);
        } else {
            FontsWhite.drawFitted(batch, text, getX() + getOriginX(), getY() + getOriginY() - fontSize * 0.5f, maxWidth, fontSize, FontsWhite.Align.Center);
        }

        SpriteDrawer.endDraw(batch);
    }
}
