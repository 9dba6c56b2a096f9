/*
 * Draws the ImageButton and then a centered line of text in the FontsYellow font, tinted by the
 * actor's color times the parent alpha. The constructor passes code to ImageButton and keeps the
 * text and size.
 */
package com.game.hp.diamond.scenes.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.game.hp.diamond.assets.FontsYellow;
import com.game.hp.diamond.render.SpriteDrawer;

public class YellowFontLabel extends ImageButton {
    protected String text;
    protected float fontSize;
    protected float maxWidth;

    public YellowFontLabel(int code, String text, float fontSize) {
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
            FontsYellow.drawAligned(batch, text, getX() + getOriginX(), getY() + getOriginY() - fontSize * 0.5f, fontSize, FontsYellow.Align.Center);
        } else {
            FontsYellow.drawFitted(batch, text, getX() + getOriginX(), getY() + getOriginY() - fontSize * 0.5f, maxWidth, fontSize, FontsYellow.Align.Center);
        }

        SpriteDrawer.endDraw(batch);
    }
}
