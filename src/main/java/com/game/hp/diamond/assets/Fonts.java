/*
 * Measures and draws single-line text on a libGDX Batch using glyph images from the game atlas.
 * The first measure or draw builds a shared static table of per-character metrics, and reset
 * discards it so the next call fetches the regions again. Each public draw method turns the
 * requested height into a scale against a base of 20 units. It shifts the start x for alignment
 * using measure's unscaled width, then passes the text to drawGlyphs, which walks the characters
 * and advances a pen position.
 */
package com.game.hp.diamond.assets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.game.hp.diamond.util.Log2;

/**
 * Draws text with glyphs from a texture atlas.
 *
 */
public class Fonts {

    /**
     * Null until loadGlyphs runs; keyed by char code and shared by every caller of the class.
     */
    private static IntMap glyphs;

    public enum Align {
        Center,
        Left,
        Right
    }

    /**
     * Package-private; after this call, the next measure or draw rebuilds every glyph from the
     * atlas.
     */
    static void reset() {
        glyphs = null;
    }

    /**
     * Returns the width in unscaled units: a space adds 11, a known glyph adds its advance, and an
     * unknown character adds nothing without being logged. For example, "a b" measures 17 + 11 +
     * 17 = 45.
     */
    private static int measure(CharSequence text) {
        loadGlyphs();
        int len = text.length();
        int width = 0;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c == ' ') {
                width += 11;
            } else {
                Glyph glyph = (Glyph) glyphs.get(c);
                if (glyph != null) {
                    // The compound assignment truncates the float advance to int at each step;
                    // every registered advance is a whole number, so no width is lost.
                    width += glyph.advance;
                }
            }
        }
        return width;
    }

    /**
     * Registering the same char again replaces its earlier glyph; the region is stored as returned
     * by findRegion, which is null when the atlas lacks the name.
     */
    private static void register(char c, TextureAtlas atlas, String name, float width, float advance, float left) {
        Glyph glyph = new Glyph();
        glyph.region = atlas.findRegion(name);
        glyph.width = width;
        glyph.advance = advance;
        glyph.offsetX = left;
        glyphs.put(c, glyph);
    }

    public static void draw(Batch batch, CharSequence text, float x0, float y0, float height) {
        // Left alignment keeps x0 as the starting pen position.
        draw(batch, text, x0, y0, height, Align.Left);
    }

    public static void drawFitted(Batch batch, CharSequence text, float x0, float y0, float maxWidth,
                                  float height, Align align) {
        // For example, height 40, measured width 100 and maxWidth 150 give scale 2, and 200 > 150.
        // The scale then becomes 1.5 so the text fits exactly, and y0 rises by (40 - 30) / 2 = 5
        // to centre the smaller text in the requested height.
        int width = measure(text);
        float scale = height / 20f;
        if (width * scale > maxWidth) {
            scale = maxWidth / width;
            y0 += (height - (20f * scale)) / 2;
        }
        float x = x0;
        // Left has no case, so x stays at x0; Center moves left by half the scaled width and Right
        // by all of it.
        switch (align) {
            case Center:
                x -= 0.5f * width * scale;
                break;
            case Right:
                x -= width * scale;
        }
        drawGlyphs(batch, text, x, y0, scale);
    }

    public static void draw(Batch batch, CharSequence text, float x0, float y0, float height, Align align) {
        float scale = height / 20f;
        float x = x0;
        switch (align) {
            case Center:
                // measure is called only for Center and Right, since Left needs no width.
                x -= 0.5f * scale * measure(text);
                break;
            case Right:
                x -= scale * measure(text);
        }
        drawGlyphs(batch, text, x, y0, scale);
    }

    private static void loadGlyphs() {
        if (glyphs == null) {
            // Upper- and lower-case letters share one region and one set of metrics, so text
            // renders in a single case. Digits have an advance of 26, larger than their width of
            // 20. Letters and digits use an offset of 5 and punctuation uses 3.
            glyphs = new IntMap<Glyph>(128);
            TextureAtlas atlas = Assets.getGameAtlasInternal();
            register('0', atlas, "0", 20f, 26f, 5f);
            register('1', atlas, "1", 20f, 26f, 5f);
            register('2', atlas, "2", 20f, 26f, 5f);
            register('3', atlas, "3", 20f, 26f, 5f);
            register('4', atlas, "4", 20f, 26f, 5f);
            register('5', atlas, "5", 20f, 26f, 5f);
            register('6', atlas, "6", 20f, 26f, 5f);
            register('7', atlas, "7", 20f, 26f, 5f);
            register('8', atlas, "8", 20f, 26f, 5f);
            register('9', atlas, "9", 20f, 26f, 5f);
            register('A', atlas, "a", 17f, 17f, 5f);
            register('a', atlas, "a", 17f, 17f, 5f);
            register('B', atlas, "b", 19f, 19f, 5f);
            register('b', atlas, "b", 19f, 19f, 5f);
            register('C', atlas, "c", 16f, 16f, 5f);
            register('c', atlas, "c", 16f, 16f, 5f);
            register('D', atlas, "d", 19f, 19f, 5f);
            register('d', atlas, "d", 19f, 19f, 5f);
            register('E', atlas, "e", 16f, 16f, 5f);
            register('e', atlas, "e", 16f, 16f, 5f);
            register('F', atlas, "f", 18f, 18f, 5f);
            register('f', atlas, "f", 18f, 18f, 5f);
            register('G', atlas, "g", 20f, 20f, 5f);
            register('g', atlas, "g", 20f, 20f, 5f);
            register('H', atlas, "h", 18f, 18f, 5f);
            register('h', atlas, "h", 18f, 18f, 5f);
            register('I', atlas, "i", 8f, 8f, 5f);
            register('i', atlas, "i", 8f, 8f, 5f);
            register('J', atlas, "j", 11f, 11f, 5f);
            register('j', atlas, "j", 11f, 11f, 5f);
            register('K', atlas, "k", 17f, 17f, 5f);
            register('k', atlas, "k", 17f, 17f, 5f);
            register('L', atlas, "l", 11f, 11f, 5f);
            register('l', atlas, "l", 11f, 11f, 5f);
            register('M', atlas, "m", 26f, 26f, 5f);
            register('m', atlas, "m", 26f, 26f, 5f);
            register('N', atlas, "n", 18f, 18f, 5f);
            register('n', atlas, "n", 18f, 18f, 5f);
            register('O', atlas, "o", 18f, 18f, 5f);
            register('o', atlas, "o", 18f, 18f, 5f);
            register('P', atlas, "p", 19f, 19f, 5f);
            register('p', atlas, "p", 19f, 19f, 5f);
            register('Q', atlas, "q", 19f, 19f, 5f);
            register('q', atlas, "q", 19f, 19f, 5f);
            register('R', atlas, "r", 15f, 15f, 5f);
            register('r', atlas, "r", 15f, 15f, 5f);
            register('S', atlas, "s", 17f, 17f, 5f);
            register('s', atlas, "s", 17f, 17f, 5f);
            register('T', atlas, "t", 13f, 13f, 5f);
            register('t', atlas, "t", 13f, 13f, 5f);
            register('U', atlas, "u", 19f, 19f, 5f);
            register('u', atlas, "u", 19f, 19f, 5f);
            register('V', atlas, "v", 17f, 17f, 5f);
            register('v', atlas, "v", 17f, 17f, 5f);
            register('W', atlas, "w", 27f, 27f, 5f);
            register('w', atlas, "w", 27f, 27f, 5f);
            register('X', atlas, "x", 18f, 18f, 5f);
            register('x', atlas, "x", 18f, 18f, 5f);
            register('Y', atlas, "y", 18f, 18f, 5f);
            register('y', atlas, "y", 18f, 18f, 5f);
            register('Z', atlas, "z", 16f, 16f, 5f);
            register('z', atlas, "z", 16f, 16f, 5f);
            register(',', atlas, "comma", 7f, 7f, 3f);
            register('.', atlas, "period", 9f, 9f, 3f);
            register('?', atlas, "question", 18f, 18f, 3f);
            register('!', atlas, "exclamation", 8f, 8f, 3f);
            register(':', atlas, "colon", 8f, 8f, 3f);
            register('"', atlas, "quotation", 18f, 18f, 3f);
            register('/', atlas, "slash", 23f, 23f, 3f);
        }
    }

    private static void drawGlyphs(Batch batch, CharSequence text, float x0, float y0, float scale) {
        loadGlyphs();
        float y = y0;
        float x = x0;
        float space = scale * 11;
        float height = scale * 26;
        // The baseline is lowered by 11 scaled units. Every quad is 26 scaled units tall, whatever
        // the glyph's width.
        y -= 11f * scale;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c == ' ') {
                x += space;
            } else {
                Glyph glyph = (Glyph) glyphs.get(c);
                if (glyph != null) {
                    float width = scale * glyph.width;
                    float left = scale * glyph.offsetX;
                    // Drawing at x minus the scaled offset lets each glyph image start left of the
                    // pen position.
                    batch.draw(glyph.region, x - left, y, width, height);
                    x += scale * glyph.advance;
                } else {
                    // An unknown character is logged on every occurrence in every draw, and the
                    // pen does not advance for it.
                    Log2.logError(Fonts.class, "Unexpected character: " + c);
                }
            }
        }
    }

    /**
     * Metrics are in unscaled units and are multiplied by the scale only when drawn.
     */
    private static class Glyph {

        TextureRegion region;
        float advance;
        float width;
        float offsetX;
    }
}
