/*
 * The same digit renderer as Numbers, but with its own lazily built table of black-and-yellow
 * regions for the ten digits only. Any other non-space character is logged and skipped when drawn.
 * It adds drawFitted, which shrinks text to fit a box width. reset, called from Assets.disposeAll,
 * sets the table to null so the next use rebuilds it.
 */
package com.game.hp.diamond.assets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.game.hp.diamond.util.Log2;

public class NumbersBlackYellow {
    private static IntMap<Glyph> glyphs;

    /**
     * Only digits and spaces count, so a comma or minus sign in the string adds no width.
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

    public static void draw(Batch sb, CharSequence chars, float x, float y, float height) {
        drawAligned(sb, chars, x, y, height, Align.Left);
    }

    /**
     * Example: "100" measures 18 + 26 + 26 = 70 units. At height 29 the scale is 1 and the text
     * needs 70, so for a width of 50 the scale drops to 50/70, about 0.714. y then rises by (29 -
     * 20.7) / 2, about 4.1.
     */
    public static void drawFitted(Batch sb, CharSequence chars, float x, float y, float width, float height,
                                  Align align) {
        float m = measure(chars);
        float scale = height / 29f;
        // Shrink to fit the width and center vertically in the given height
        if ((m * scale) > width) {
            scale = width / m;
            y += (height - 29f * scale) / 2f;
        }
        // Alignment uses the final, possibly reduced scale, so shrunk text stays anchored at x.
        switch (align) {
            case Center:
                x -= (m * .5f) * scale;
                break;
            case Right:
                x -= m * scale;
                break;
        }
        drawGlyphs(sb, chars, x, y, scale);
    }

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
     * Widths, advances and offsets match the Numbers digits, so a string of digits measures the
     * same in both styles.
     */
    private static void load() {
        if (glyphs == null) {
            glyphs = new IntMap<Glyph>(128);
            final TextureAtlas atlas = Assets.getGameAtlasInternal();
            addGlyph('0', atlas, "0_blackyellow", 28, 26, 1);
            addGlyph('1', atlas, "1_blackyellow", 21, 18, 1);
            addGlyph('2', atlas, "2_blackyellow", 24, 22, 1);
            addGlyph('3', atlas, "3_blackyellow", 25, 23, 1);
            addGlyph('4', atlas, "4_blackyellow", 26, 24, 1);
            addGlyph('5', atlas, "5_blackyellow", 25, 22, 1);
            addGlyph('6', atlas, "6_blackyellow", 25, 23, 1);
            addGlyph('7', atlas, "7_blackyellow", 24, 22, 1);
            addGlyph('8', atlas, "8_blackyellow", 26, 25, 1);
            addGlyph('9', atlas, "9_blackyellow", 25, 23.5f, 1);
        }
    }

    /**
     * y is the bottom edge of every quad, and the pen moves by advance times scale; for example,
     * '1' at scale 2 steps 36 pixels.
     */
    private static void drawGlyphs(Batch sb, CharSequence chars, float x, float y, float scale) {
        load();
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
                float drawAt = x - (g.xOffset * scale);

                sb.draw(g.region, drawAt, dy, scale * g.width, height);

                x += g.advance * scale;
            } else {
                Log2.logError(NumbersBlackYellow.class, "Unexpected digit: " + c);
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
