/*
 * Draws numbers from per-character atlas regions instead of a bitmap font. The glyph table is
 * built lazily from the game atlas on first use and set to null by reset, so the next use rebuilds
 * it. Metrics are in units of a 29-high design size. drawAligned divides the requested height by
 * 29 to get a scale, measure sums unscaled advances, and drawGlyphs steps the pen by each advance
 * times that scale.
 */
package com.game.hp.diamond.assets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.game.hp.diamond.util.Log2;

public class Numbers {
    private static IntMap<Glyph> glyphs;

    /**
     * Multiplies by a fixed factor; for example, 100 becomes 78.7931.
     */
    public static float scale(float original) {
        return original * 0.787931f;
    }

    static void reset() {
        glyphs = null;
    }

    private static void addGlyph(char c, TextureAtlas atlas, String regionName, float width, float advance,
                                 float xOffset) {
        Glyph g = new Glyph();
        g.region = atlas.findRegion(regionName);
        g.width = width;
        g.advance = advance;
        g.xOffset = xOffset;
        glyphs.put(c, g);
    }

    /**
     * Needs the game atlas to be loaded already; findRegion returns null for a missing name, and
     * that null is stored as is.
     */
    private static void load() {
        if (glyphs == null) {
            glyphs = new IntMap<Glyph>(128);
            final TextureAtlas atlas = Assets.getGameAtlasInternal();
            addGlyph('0', atlas, "0_num", 28, 26, 1);
            addGlyph('1', atlas, "1_num", 21, 18, 1);
            addGlyph('2', atlas, "2_num", 24, 22, 1);
            addGlyph('3', atlas, "3_num", 25, 23, 1);
            addGlyph('4', atlas, "4_num", 26, 24, 1);
            addGlyph('5', atlas, "5_num", 25, 22, 1);
            addGlyph('6', atlas, "6_num", 25, 23, 1);
            addGlyph('7', atlas, "7_num", 24, 22, 1);
            addGlyph('8', atlas, "8_num", 26, 25, 1);
            addGlyph('9', atlas, "9_num", 25, 23.5f, 1);
            addGlyph(',', atlas, "comma_num", 11, 12, -1);
            addGlyph('.', atlas, "period_num", 12, 12, 0);
            addGlyph('-', atlas, "minus_num", 13, 14, -1);
            addGlyph(':', atlas, "colon_num", 11, 12, -1);
            addGlyph('/', atlas, "slash_num", 14, 11, 2);
            addGlyph('$', atlas, "dollar_num", 17, 17, 0);
        }
    }

    public static void draw(Batch sb, CharSequence chars, float x, float y, float height) {
        drawAligned(sb, chars, x, y, height, Align.Left);
    }

    /**
     * Centre example: "12" measures 18 + 22 = 40 units. At height 58 the scale is 2, so x moves
     * left by 40 and the 80-pixel text is centred on the given x.
     */
    public static void drawAligned(Batch sb, CharSequence chars, float x, float y, float height, Align align) {
        final float scale = height / 29f;
        switch (align) {
            case Center:
                x -= (measure(chars) * scale) * .5f;
                break;
            case Right:
                x -= measure(chars) * scale;
                break;
        }
        drawGlyphs(sb, chars, x, y, scale);
    }

    /**
     * Characters without a glyph add no width, matching drawGlyphs, which skips them without
     * moving the pen.
     */
    private static float measure(CharSequence chars) {
        load();
        // Advances are summed as drawGlyphs steps them, fractions kept
        float width = 0;
        final int len = chars.length();
        for (int i = 0; i < len; i++) {
            char c = chars.charAt(i);
            if (c == ' ') {
                width += 20f;
            } else {
                Glyph g = glyphs.get(c);
                if (g != null) {
                    width += g.advance;
                }
            }
        }
        return width;
    }

    private static void drawGlyphs(Batch sb, CharSequence chars, float x, float y, float scale) {
        load();
        // Quads are 30 units tall against the 29-unit scale, so at height 29 the digits are drawn
        // 30 pixels high.
        final float spaceWidth = 20 * scale;
        final float height = 30 * scale;
        float dy = y - ((0) * scale);
        int len = chars.length();
        for (int i = 0; i < len; i++) {
            char c = chars.charAt(i);
            if (c == ' ') {
                x += spaceWidth;
                continue;
            }
            Glyph g = glyphs.get(c);
            if (g != null) {
                // A positive xOffset pulls the quad left of the pen and a negative one pushes it
                // right. Because the pen moves by advance rather than width, glyphs can overlap:
                // '0' is 28 wide but advances 26.
                float drawAt = x - (g.xOffset * scale);

                sb.draw(g.region, drawAt, dy, scale * g.width, height);

                x += g.advance * scale;
            } else {
                Log2.logError(Numbers.class, "Unexpected digit: " + c);
            }
        }
    }

    public enum Align {
        Center, Left, Right
    }

    private static class Glyph {
        float advance;
        float width;
        float xOffset;
        TextureRegion region;
    }
}
