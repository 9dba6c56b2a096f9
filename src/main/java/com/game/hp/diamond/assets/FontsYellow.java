/*
 * Draws strings in a yellow bitmap font built from regions of the shared game atlas and cached in
 * a static character map that is filled on first use. The public draw methods scale against a
 * 20-unit base height and offset x for alignment using measureWidth. They then pass the text to
 * drawGlyphs, which places one quad per known character. Letters and punctuation have the same
 * metrics as the white set, but every digit has the same spacing. unload discards the map so the
 * next call rebuilds it.
 */
package com.game.hp.diamond.assets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.game.hp.diamond.util.Log2;

public class FontsYellow
{
    /**
     * Stays null until ensureLoaded runs and after unload; char keys are widened to int for both
     * storing and lookup.
     */
    private static IntMap<YellowGlyph> glyphs;
    
    /**
     * Unscaled metrics: width sizes the quad, advance moves the pen after drawing, and offsetX
     * starts the quad that far left of the pen.
     */
    private static class YellowGlyph
    {
        TextureRegion region;
        float width, advance, offsetX;
    }
    
    public static enum Align
    {
        Center, Left, Right
    }
    
    /**
     * Sums advances in unscaled units, counting 11 per space and 0 for unmapped characters; for
     * example "12" is 26 + 26 = 52.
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

            YellowGlyph glyph = glyphs.get(c);
            
            if (glyph != null)
                width += (int)glyph.advance;
        }
        
        return width;
    }
    
    /**
     * Clearing is all it does; regions are looked up again from the atlas Assets returns when the
     * map is next built.
     */
    static void unload()
    {
        glyphs = null;
    }

    /**
     * Must run after glyphs is allocated, as ensureLoaded does; adding the same character twice
     * keeps the last entry.
     */
    private static void addGlyph(char c, TextureAtlas atlas, String regionName, float width, float advance, float offsetX)
    {
        YellowGlyph glyph = new YellowGlyph();
        glyph.region = atlas.findRegion(regionName);
        glyph.width = width;
        glyph.advance = advance;
        glyph.offsetX = offsetX;
        glyphs.put(c, glyph);
    }
    
    /**
     * With Left alignment x is the starting pen position, so the text is never measured.
     */
    public static void drawText(Batch batch, CharSequence text, float x, float y, float height)
    {
        drawAligned(batch, text, x, y, height, Align.Left);
    }
    
    /**
     * Uses height / 20 as the scale, but shrinks it so the text fits within width and then moves y
     * up by half the unused height. Alignment offsets use the scale that remains.
     */
    public static void drawFitted(Batch batch, CharSequence text, float x, float y, float width, float height, Align align)
    {
        float textWidth = measureWidth(text);
        float scale = (height / 20);
        
        // Example: height 20 gives scale 1, and "123" measures 78. With width 39 the scale becomes
        // 0.5, the text is 10 tall, and y rises by 5.
        if (textWidth * scale > width)
        {
            scale = width / textWidth;
            float free = height - (20 * scale);
            y += free / 2;
        }
        
        // No case for Left, so x stays put; Center subtracts half and Right the whole of the
        // scaled width.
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
    
    /**
     * Has no width limit, and the text is measured only for Center and Right.
     */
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
     * Builds the map once; measureWidth and drawGlyphs both call this, so every public method
     * reaches it before glyphs is read.
     */
    private static void ensureLoaded()
    {
        if (glyphs == null)
        {
            glyphs = new IntMap<>(128);
            TextureAtlas atlas = Assets.getGameAtlasInternal();
            // Each digit is drawn 20 units wide but advances 26, leaving 6 units between digits,
            // so numbers of equal length always measure the same.
            addGlyph('0', atlas, "0_yellow", 20f, 26f, 5f);
            addGlyph('1', atlas, "1_yellow", 20f, 26f, 5f);
            addGlyph('2', atlas, "2_yellow", 20f, 26f, 5f);
            addGlyph('3', atlas, "3_yellow", 20f, 26f, 5f);
            addGlyph('4', atlas, "4_yellow", 20f, 26f, 5f);
            addGlyph('5', atlas, "5_yellow", 20f, 26f, 5f);
            addGlyph('6', atlas, "6_yellow", 20f, 26f, 5f);
            addGlyph('7', atlas, "7_yellow", 20f, 26f, 5f);
            addGlyph('8', atlas, "8_yellow", 20f, 26f, 5f);
            addGlyph('9', atlas, "9_yellow", 20f, 26f, 5f);
            // Upper and lower case share a region and metrics, so either case draws the same
            // glyph.
            addGlyph('A', atlas, "a_yellow", 17f, 17f, 5f);
            addGlyph('a', atlas, "a_yellow", 17f, 17f, 5f);
            addGlyph('B', atlas, "b_yellow", 19f, 19f, 5f);
            addGlyph('b', atlas, "b_yellow", 19f, 19f, 5f);
            addGlyph('C', atlas, "c_yellow", 16f, 16f, 5f);
            addGlyph('c', atlas, "c_yellow", 16f, 16f, 5f);
            addGlyph('D', atlas, "d_yellow", 19f, 19f, 5f);
            addGlyph('d', atlas, "d_yellow", 19f, 19f, 5f);
            addGlyph('E', atlas, "e_yellow", 16f, 16f, 5f);
            addGlyph('e', atlas, "e_yellow", 16f, 16f, 5f);
            addGlyph('F', atlas, "f_yellow", 18f, 18f, 5f);
            addGlyph('f', atlas, "f_yellow", 18f, 18f, 5f);
            addGlyph('G', atlas, "g_yellow", 20f, 20f, 5f);
            addGlyph('g', atlas, "g_yellow", 20f, 20f, 5f);
            addGlyph('H', atlas, "h_yellow", 18f, 18f, 5f);
            addGlyph('h', atlas, "h_yellow", 18f, 18f, 5f);
            addGlyph('I', atlas, "i_yellow", 8f, 8f, 5f);
            addGlyph('i', atlas, "i_yellow", 8f, 8f, 5f);
            addGlyph('J', atlas, "j_yellow", 11f, 11f, 5f);
            addGlyph('j', atlas, "j_yellow", 11f, 11f, 5f);
            addGlyph('K', atlas, "k_yellow", 17f, 17f, 5f);
            addGlyph('k', atlas, "k_yellow", 17f, 17f, 5f);
            addGlyph('L', atlas, "l_yellow", 11f, 11f, 5f);
            addGlyph('l', atlas, "l_yellow", 11f, 11f, 5f);
            addGlyph('M', atlas, "m_yellow", 26f, 26f, 5f);
            addGlyph('m', atlas, "m_yellow", 26f, 26f, 5f);
            addGlyph('N', atlas, "n_yellow", 18f, 18f, 5f);
            addGlyph('n', atlas, "n_yellow", 18f, 18f, 5f);
            addGlyph('O', atlas, "o_yellow", 18f, 18f, 5f);
            addGlyph('o', atlas, "o_yellow", 18f, 18f, 5f);
            addGlyph('P', atlas, "p_yellow", 19f, 19f, 5f);
            addGlyph('p', atlas, "p_yellow", 19f, 19f, 5f);
            addGlyph('Q', atlas, "q_yellow", 19f, 19f, 5f);
            addGlyph('q', atlas, "q_yellow", 19f, 19f, 5f);
            addGlyph('R', atlas, "r_yellow", 15f, 15f, 5f);
            addGlyph('r', atlas, "r_yellow", 15f, 15f, 5f);
            addGlyph('S', atlas, "s_yellow", 17f, 17f, 5f);
            addGlyph('s', atlas, "s_yellow", 17f, 17f, 5f);
            addGlyph('T', atlas, "t_yellow", 13f, 13f, 5f);
            addGlyph('t', atlas, "t_yellow", 13f, 13f, 5f);
            addGlyph('U', atlas, "u_yellow", 19f, 19f, 5f);
            addGlyph('u', atlas, "u_yellow", 19f, 19f, 5f);
            addGlyph('V', atlas, "v_yellow", 17f, 17f, 5f);
            addGlyph('v', atlas, "v_yellow", 17f, 17f, 5f);
            addGlyph('W', atlas, "w_yellow", 27f, 27f, 5f);
            addGlyph('w', atlas, "w_yellow", 27f, 27f, 5f);
            addGlyph('X', atlas, "x_yellow", 18f, 18f, 5f);
            addGlyph('x', atlas, "x_yellow", 18f, 18f, 5f);
            addGlyph('Y', atlas, "y_yellow", 18f, 18f, 5f);
            addGlyph('y', atlas, "y_yellow", 18f, 18f, 5f);
            addGlyph('Z', atlas, "z_yellow", 16f, 16f, 5f);
            addGlyph('z', atlas, "z_yellow", 16f, 16f, 5f);
            addGlyph(',', atlas, "comma_yellow", 7f, 7f, 3f);
            addGlyph('.', atlas, "period_yellow", 9f, 9f, 3f);
            addGlyph('?', atlas, "question_yellow", 18f, 18f, 3f);
            addGlyph('!', atlas, "exclamation_yellow", 8f, 8f, 3f);
            addGlyph(':', atlas, "colon_yellow", 8f, 8f, 3f);
            addGlyph('"', atlas, "quotation_yellow", 18f, 18f, 3f);
            addGlyph('/', atlas, "slash_yellow", 23f, 23f, 3f);
        }
    }

    /**
     * Places each known character at the pen, in quads 41 * scale tall that run from 11 * scale
     * below y up to 30 * scale above it.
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

            // A character with no glyph is logged and skipped without moving the pen, consistent
            // with measureWidth giving it no width.
            YellowGlyph glyph = glyphs.get(c);
            
            if (glyph != null)
            {
                // Example at scale 1: with the pen at 50, '7' is drawn from 45 with width 20, and
                // the pen moves to 76.
                float drawX = x - glyph.offsetX * scale;
                float width = glyph.width * scale;
                
                batch.draw(glyph.region, drawX, drawY, width, glyphHeight);
                
                x += glyph.advance * scale;
            }
            else
                Log2.logError(FontsYellow.class, "Unexpected character: " + c);
        }
    }
}
