/*
 * Draws strings in a white bitmap font whose glyphs are regions of the shared game atlas. The
 * glyphs sit in a static map keyed by character, which is built on the first measure or draw. Each
 * public draw method turns a target height into a scale against a 20-unit base height and shifts x
 * for the alignment using measureWidth. It then calls drawGlyphs to emit one quad per known
 * character. Both walkers use the same advances and the same 11-unit space, so the alignment
 * offsets match what is drawn. unload drops the map so that it is rebuilt on the next use.
 */
package com.game.hp.diamond.assets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.game.hp.diamond.util.Log2;

public class FontsWhite
{
    /**
     * Null until ensureLoaded fills it, and again after unload; chars are widened to their int
     * code for both put and get.
     */
    private static IntMap<WhiteGlyph> glyphs;
    
    /**
     * Metrics in unscaled font units: width is the drawn quad width, advance is how far the pen
     * moves afterwards, and offsetX moves the quad left of the pen.
     */
    private static class WhiteGlyph
    {
        TextureRegion region;
        float width, advance, offsetX;
    }
    
    public static enum Align
    {
        Center, Left, Right
    }
    
    /**
     * Returns the unscaled width as the sum of advances, plus 11 per space and nothing for
     * characters without a glyph, so "Hi" gives 18 + 8 = 26. Callers multiply by their own scale.
     */
    private static int measureWidth(CharSequence text)
    {
        ensureLoaded();
        int len = text.length();
        int width = 0;
        
        for (int i = 0; i < len; i++)
        {
            char c = text.charAt(i);
            
            if (c == ' ')
            {
                width += 11;
                continue;
            }

            WhiteGlyph glyph = glyphs.get(c);
            
            if (glyph != null)
                width += (int)glyph.advance;
        }
        
        return width;
    }
    
    /**
     * Only clears the map; the next measure or draw fetches the regions again from whatever atlas
     * Assets returns at that moment.
     */
    static void unload()
    {
        glyphs = null;
    }

    /**
     * Valid only after glyphs has been allocated, which ensureLoaded does first; a repeated
     * character replaces the earlier entry.
     */
    private static void addGlyph(char c, TextureAtlas atlas, String regionName, float width, float advance, float offsetX)
    {
        WhiteGlyph glyph = new WhiteGlyph();
        glyph.region = atlas.findRegion(regionName);
        glyph.width = width;
        glyph.advance = advance;
        glyph.offsetX = offsetX;
        glyphs.put(c, glyph);
    }
    
    /**
     * Left alignment puts the first glyph's pen at x, so no measurement happens.
     */
    public static void drawText(Batch batch, CharSequence text, float x, float y, float height)
    {
        drawAligned(batch, text, x, y, height, Align.Left);
    }
    
    /**
     * Draws at height / 20 scale unless the text would then be wider than width. In that case it
     * shrinks the text to fit and centers it vertically within height, and alignment uses the
     * final scale.
     */
    public static void drawFitted(Batch batch, CharSequence text, float x, float y, float width, float height, Align align)
    {
        float textWidth = measureWidth(text);
        float scale = (height / 20);
        
        // Example: height 40 gives scale 2. With textWidth 100 and width 150 the text would be 200
        // wide, so scale becomes 1.5, the text is 30 tall, and y rises by (40 - 30) / 2 = 5.
        if (textWidth * scale > width)
        {
            scale = width / textWidth;
            float free = height - (20 * scale);
            y += free / 2;
        }
        
        // Left has no case and leaves x unchanged; Right moves x back by the whole scaled width so
        // the text ends at x.
        switch (align)
        {
        case Center:
            x -= 0.5f * scale * textWidth;
            break;
        case Right:
            x -= 1f * scale * textWidth;
            break;
        }
        
        drawGlyphs(batch, text, x, y, scale);
    }
    
    public static void drawAligned(Batch batch, CharSequence text, float x, float y, float height, Align align)
    {
        float scale = (height / 20);
        
        switch (align)
        {
        case Center:
            x -= 0.5f * scale * measureWidth(text);
            break;
        case Right:
            x -= 1f * scale * measureWidth(text);
            break;
        }
        
        drawGlyphs(batch, text, x, y, scale);
    }
    
    /**
     * Every entry point reaches this, directly or through measureWidth or drawGlyphs, before
     * reading glyphs.
     */
    private static void ensureLoaded()
    {
        if (glyphs == null)
        {
            glyphs = new IntMap<WhiteGlyph>(128);
            TextureAtlas atlas = Assets.getGameAtlasInternal();
            addGlyph('0', atlas, "0_white", 17f, 17f, 5f);
            addGlyph('1', atlas, "1_white", 16f, 16f, 5f);
            addGlyph('2', atlas, "2_white", 21f, 21f, 5f);
            addGlyph('3', atlas, "3_white", 18f, 18f, 5f);
            addGlyph('4', atlas, "4_white", 22f, 22f, 5f);
            addGlyph('5', atlas, "5_white", 18f, 18f, 5f);
            addGlyph('6', atlas, "6_white", 17f, 17f, 5f);
            addGlyph('7', atlas, "7_white", 20f, 20f, 5f);
            addGlyph('8', atlas, "8_white", 18f, 18f, 5f);
            addGlyph('9', atlas, "9_white", 17f, 17f, 5f);
            // Both cases of a letter share one region and one set of metrics, so they draw
            // identically.
            addGlyph('A', atlas, "a_white", 17f, 17f, 5f);
            addGlyph('a', atlas, "a_white", 17f, 17f, 5f);
            addGlyph('B', atlas, "b_white", 19f, 19f, 5f);
            addGlyph('b', atlas, "b_white", 19f, 19f, 5f);
            addGlyph('C', atlas, "c_white", 16f, 16f, 5f);
            addGlyph('c', atlas, "c_white", 16f, 16f, 5f);
            addGlyph('D', atlas, "d_white", 19f, 19f, 5f);
            addGlyph('d', atlas, "d_white", 19f, 19f, 5f);
            addGlyph('E', atlas, "e_white", 16f, 16f, 5f);
            addGlyph('e', atlas, "e_white", 16f, 16f, 5f);
            addGlyph('F', atlas, "f_white", 18f, 18f, 5f);
            addGlyph('f', atlas, "f_white", 18f, 18f, 5f);
            addGlyph('G', atlas, "g_white", 20f, 20f, 5f);
            addGlyph('g', atlas, "g_white", 20f, 20f, 5f);
            addGlyph('H', atlas, "h_white", 18f, 18f, 5f);
            addGlyph('h', atlas, "h_white", 18f, 18f, 5f);
            addGlyph('I', atlas, "i_white", 8f, 8f, 5f);
            addGlyph('i', atlas, "i_white", 8f, 8f, 5f);
            addGlyph('J', atlas, "j_white", 11f, 11f, 5f);
            addGlyph('j', atlas, "j_white", 11f, 11f, 5f);
            addGlyph('K', atlas, "k_white", 17f, 17f, 5f);
            addGlyph('k', atlas, "k_white", 17f, 17f, 5f);
            addGlyph('L', atlas, "l_white", 11f, 11f, 5f);
            addGlyph('l', atlas, "l_white", 11f, 11f, 5f);
            addGlyph('M', atlas, "m_white", 26f, 26f, 5f);
            addGlyph('m', atlas, "m_white", 26f, 26f, 5f);
            addGlyph('N', atlas, "n_white", 18f, 18f, 5f);
            addGlyph('n', atlas, "n_white", 18f, 18f, 5f);
            addGlyph('O', atlas, "o_white", 18f, 18f, 5f);
            addGlyph('o', atlas, "o_white", 18f, 18f, 5f);
            addGlyph('P', atlas, "p_white", 19f, 19f, 5f);
            addGlyph('p', atlas, "p_white", 19f, 19f, 5f);
            addGlyph('Q', atlas, "q_white", 19f, 19f, 5f);
            addGlyph('q', atlas, "q_white", 19f, 19f, 5f);
            addGlyph('R', atlas, "r_white", 15f, 15f, 5f);
            addGlyph('r', atlas, "r_white", 15f, 15f, 5f);
            addGlyph('S', atlas, "s_white", 17f, 17f, 5f);
            addGlyph('s', atlas, "s_white", 17f, 17f, 5f);
            addGlyph('T', atlas, "t_white", 13f, 13f, 5f);
            addGlyph('t', atlas, "t_white", 13f, 13f, 5f);
            addGlyph('U', atlas, "u_white", 19f, 19f, 5f);
            addGlyph('u', atlas, "u_white", 19f, 19f, 5f);
            addGlyph('V', atlas, "v_white", 17f, 17f, 5f);
            addGlyph('v', atlas, "v_white", 17f, 17f, 5f);
            addGlyph('W', atlas, "w_white", 27f, 27f, 5f);
            addGlyph('w', atlas, "w_white", 27f, 27f, 5f);
            addGlyph('X', atlas, "x_white", 18f, 18f, 5f);
            addGlyph('x', atlas, "x_white", 18f, 18f, 5f);
            addGlyph('Y', atlas, "y_white", 18f, 18f, 5f);
            addGlyph('y', atlas, "y_white", 18f, 18f, 5f);
            addGlyph('Z', atlas, "z_white", 16f, 16f, 5f);
            addGlyph('z', atlas, "z_white", 16f, 16f, 5f);
            addGlyph(',', atlas, "comma_white", 7f, 7f, 3f);
            addGlyph('.', atlas, "period_white", 9f, 9f, 3f);
            addGlyph('?', atlas, "question_white", 18f, 18f, 3f);
            addGlyph('!', atlas, "exclamation_white", 8f, 8f, 3f);
            addGlyph(':', atlas, "colon_white", 8f, 8f, 3f);
            addGlyph('"', atlas, "quotation_white", 18f, 18f, 3f);
            addGlyph('/', atlas, "slash_white", 23f, 23f, 3f);
        }
    }

    /**
     * Every quad is 41 units tall and spans from y - 11 * scale to y + 30 * scale; the pen starts
     * at x and moves right.
     */
    private static void drawGlyphs(Batch batch, CharSequence text, float x, float y, float scale)
    {
        ensureLoaded();
        
        float descent = 11 * scale;
        float glyphHeight = 41 * scale;
        float drawY = y - descent;
        int len = text.length();
        
        for (int i = 0; i < len; i++)
        {
            char c = text.charAt(i);
            
            if (c == ' ')
            {
                x += 11 * scale;
                continue;
            }

            // Characters missing from the map are logged and draw nothing without moving the pen,
            // which matches measureWidth counting them as zero.
            WhiteGlyph glyph = glyphs.get(c);
            
            if (glyph != null)
            {
                // Example at scale 2: with the pen at 100, 'A' is drawn from 100 - 5 * 2 = 90 with
                // width 34, and the pen moves to 134.
                float drawX = x - glyph.offsetX * scale;
                float width = glyph.width * scale;
                
                batch.draw(glyph.region, drawX, drawY, width, glyphHeight);
                
                x += glyph.advance * scale;
            }
            else
                Log2.logError(FontsWhite.class, "Unexpected character: " + c);
        }
    }
}
