/*
 * Draws digit strings from map-number regions of the game atlas, cached in a static map that is
 * built on first use. drawAligned scales against a 29-unit base height and offsets x by the
 * measured width for Center or Right. drawGlyphs then places each digit. Only digits and spaces
 * are recognized.
 */
package com.game.hp.diamond.assets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.game.hp.diamond.util.Log2;

public class MapNumbers
{
    private static IntMap<MapGlyph> glyphs;
    
    private static class MapGlyph
    {
        TextureRegion region;
        float width, advance, offsetX;
    }
    
    public static enum Align
    {
        Center, Left, Right
    }
    
    /**
     * Sums each digit's advance truncated to int, adding 20 for a space; "10" gives 26 + 18 = 44.
     */
    private static float measureWidth(CharSequence text)
    {
        ensureLoaded();
        int len = text.length();
        int width = 0;
        
        for (int i = 0; i < len; i++)
        {
            char c = text.charAt(i);
            
            if (c == ' ')
            {
                width += 20;
                continue;
            }

            MapGlyph glyph = glyphs.get(c);
            
            if (glyph != null)
                width += (int)glyph.advance;
        }
        
        return width;
    }
    
    static void unload()
    {
        glyphs = null;
    }

    private static void addGlyph(char c, TextureAtlas atlas, String regionName, float width, float advance, float offsetX)
    {
        MapGlyph glyph = new MapGlyph();
        glyph.region = atlas.findRegion(regionName);
        glyph.width = width;
        glyph.advance = advance;
        glyph.offsetX = offsetX;
        glyphs.put(c, glyph);
    }
    
    /**
     * Descent is zero, so each 30 * scale tall quad starts at y itself. Every glyph is wider than
     * its advance, so neighbouring quads overlap by one to three units.
     */
    private static void drawGlyphs(Batch batch, CharSequence text, float x, float y, float scale)
    {
        ensureLoaded();
        
        float descent = 0 * scale;
        float glyphHeight = 30 * scale;
        float drawY = y - descent;
        int len = text.length();
        
        for (int i = 0; i < len; i++)
        {
            char c = text.charAt(i);
            
            if (c == ' ')
            {
                x += 20 * scale;
                continue;
            }

            MapGlyph glyph = glyphs.get(c);
            
            if (glyph != null)
            {
                // Example at scale 1: with the pen at 0, '1' is drawn from -1 with width 21 and
                // the pen moves to 18. '0' is then drawn from 17.
                float drawX = x - glyph.offsetX * scale;
                float width = glyph.width * scale;
                
                batch.draw(glyph.region, drawX, drawY, width, glyphHeight);
                
                x += glyph.advance * scale;
            }
            else
                Log2.logError(MapNumbers.class, "Unexpected digit: " + c);
        }
    }
    
    /**
     * Example: height 58 gives scale 2; centering "10" moves x back by 0.5 * 2 * 44 = 44.
     */
    public static void drawAligned(Batch batch, CharSequence text, float x, float y, float height, Align align)
    {
        float scale = (height / 29);
        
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
     * Builds the digit map once; measureWidth and drawGlyphs call this before reading glyphs.
     */
    private static void ensureLoaded()
    {
        if (glyphs == null)
        {
            glyphs = new IntMap<>(128);
            TextureAtlas atlas = Assets.getGameAtlasInternal();
            addGlyph('0', atlas, "map_0_num", 28f, 26f, 1f);
            addGlyph('1', atlas, "map_1_num", 21f, 18f, 1f);
            addGlyph('2', atlas, "map_2_num", 24f, 22f, 1f);
            addGlyph('3', atlas, "map_3_num", 25f, 23f, 1f);
            addGlyph('4', atlas, "map_4_num", 26f, 24f, 1f);
            addGlyph('5', atlas, "map_5_num", 25f, 22f, 1f);
            addGlyph('6', atlas, "map_6_num", 25f, 23f, 1f);
            addGlyph('7', atlas, "map_7_num", 24f, 22f, 1f);
            addGlyph('8', atlas, "map_8_num", 26f, 25f, 1f);
            addGlyph('9', atlas, "map_9_num", 25f, 23.5f, 1f);
        }
    }
}
