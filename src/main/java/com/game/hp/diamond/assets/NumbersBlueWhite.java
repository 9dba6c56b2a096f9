/*
 * The same digit renderer as Numbers, with blue-and-white regions for the ten digits and a colon.
 * They are taken lazily from the game atlas and dropped by reset from Assets.disposeAll. Besides
 * plain aligned drawing, an Ex path scales each glyph by sx and sy about its own centre. The
 * spacing still follows the unscaled advances, so digits grow or shrink in place without shifting
 * the rest of the string.
 */
package com.game.hp.diamond.assets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.game.hp.diamond.util.Log2;

public class NumbersBlueWhite {
    private static IntMap<Glyph> glyphs;

    /**
     * Example: "1:05" measures 18 + 12 + 26 + 22 = 78 units, which the callers multiply by height
     * / 29 before shifting x.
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
                Log2.logError(NumbersBlueWhite.class, "Unexpected digit: " + c);
            }
        }
    }

    /**
     * With sx and sy both 1, the output matches drawGlyphs.
     */
    private static void drawGlyphsEx(Batch sb, CharSequence chars, float x, float y, float scale, float sx,
                                     float sy) {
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
                // The colon's xOffset of -1 places it one scaled unit right of the pen, while each
                // digit's 1 places it one unit left.
                float drawAt = x - (g.xOffset * scale);

                // Scaled around the glyph's center
                sb.draw(g.region, drawAt, dy, g.width * scale / 2f, height / 2f, scale * g.width, height, sx, sy, 0);

                // sx and sy leave the advance alone. At scale 1 with sx 2, a '0' becomes 56 wide
                // around the centre of its 28-wide box and spreads 14 units past each side, while
                // the next glyph still starts 26 units on.
                x += g.advance * scale;
            } else {
                Log2.logError(NumbersBlueWhite.class, "Unexpected digit: " + c);
            }
        }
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
     * Alignment is computed from unscaled advances, so sx and sy never move the anchor, and
     * centred text stays centred at x.
     */
    public static void drawAlignedEx(Batch sb, CharSequence chars, float x, float y, float height, Align align,
                                     float sx, float sy) {
        final float scale = height / 29f;
        switch (align) {
            case Center:
                x -= (measure(chars) * scale) * .5f;
                break;
            // Left text starts at x unchanged.
            case Left:
                break;
            case Right:
                x -= measure(chars) * scale;
                break;
        }
        drawGlyphsEx(sb, chars, x, y, scale, sx, sy);
    }

    /**
     * The metrics match the Numbers digits and colon, so a string has the same width in either
     * style.
     */
    private static void load() {
        if (glyphs == null) {
            glyphs = new IntMap<Glyph>(128);
            final TextureAtlas atlas = Assets.getGameAtlasInternal();
            addGlyph('0', atlas, "0_bluewhite", 28, 26, 1);
            addGlyph('1', atlas, "1_bluewhite", 21, 18, 1);
            addGlyph('2', atlas, "2_bluewhite", 24, 22, 1);
            addGlyph('3', atlas, "3_bluewhite", 25, 23, 1);
            addGlyph('4', atlas, "4_bluewhite", 26, 24, 1);
            addGlyph('5', atlas, "5_bluewhite", 25, 22, 1);
            addGlyph('6', atlas, "6_bluewhite", 25, 23, 1);
            addGlyph('7', atlas, "7_bluewhite", 24, 22, 1);
            addGlyph('8', atlas, "8_bluewhite", 26, 25, 1);
            addGlyph('9', atlas, "9_bluewhite", 25, 23.5f, 1);
            addGlyph(':', atlas, "colon_bluewhite", 11, 12, -1);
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
