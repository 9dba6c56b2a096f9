/*
 * Draws a string in one of two bitmap font sets, tinted by the actor's colour. The static
 * factories pick the font colour and set the position. draw multiplies the tint's alpha by the
 * parent alpha and wraps the text in SpriteDrawer begin and end calls.
 */
package com.game.hp.diamond.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.hp.diamond.assets.FontsWhite;
import com.game.hp.diamond.assets.FontsYellow;
import com.game.hp.diamond.render.SpriteDrawer;

public class FontActor extends Actor {
    private String text;
    private float fontSize;
    private FontColor color;

    private enum FontColor {
        WHITE,
        YELLOW
    }

    /**
     * The constructor leaves color null, and draw renders null with the white fonts.
     */
    public FontActor(String text, float fontSize) {
        this.text = text;
        this.fontSize = fontSize;
    }

    public static FontActor createYellow(String text, float fontSize, float x, float y) {
        FontActor actor = new FontActor(text, fontSize);
        actor.color = FontColor.YELLOW;
        actor.setPosition(x, y);
        return actor;
    }

    public static FontActor createWhite(String text, float fontSize, float x, float y) {
        // Built through createYellow for positioning, then switched to white.
        FontActor actor = createYellow(text, fontSize, x, y);
        actor.color = FontColor.WHITE;
        return actor;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        SpriteDrawer.beginDraw(batch);
        Color tint = getColor();
        batch.setColor(tint.r, tint.g, tint.b, tint.a * parentAlpha);
        if (this.color == FontColor.YELLOW) {
            FontsYellow.drawText(batch, this.text, getX(), getY(), this.fontSize);
        } else {
            FontsWhite.drawText(batch, this.text, getX(), getY(), this.fontSize);
        }
        SpriteDrawer.endDraw(batch);
    }
}
