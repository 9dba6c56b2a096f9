/*
 * Stretches a nine-patch over the actor's bounds, applying its tint, parent alpha and scale but
 * not its rotation, and restores the batch color afterwards.
 */
package com.game.hp.diamond.scenes.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Used in the same way as an Image, but uses the NinePatch API instead.
 */
public class NinePatchActor extends Actor {
    private NinePatch patch;

    public NinePatchActor(NinePatch patch) {
        this.patch = patch;
    }

    /**
     * The same split size is used for all four edges.
     */
    public NinePatchActor(TextureRegion patch, int splitsize) {
        this(new NinePatch(patch, splitsize, splitsize, splitsize, splitsize));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // A null patch draws nothing. The packed batch color is saved and restored so this tint
        // does not carry into later draws.
        if (patch != null) {
            Color oldColor = batch.getColor();
            float oldPackedColor = oldColor.toFloatBits();

            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

            float scalex = getScaleX();
            float scaley = getScaleY();

            if (scalex == 1.0f && scaley == 1.0f) {
                patch.draw(batch, getX(), getY(), getWidth(), getHeight());
            } else {
                // Scale around the origin.
                float x = getX(), y = getY();
                float ox = getOriginX(), oy = getOriginY();
                float width = getWidth(), height = getHeight();

                // Shifting by (1 - scale) * origin keeps the origin point fixed: x 100, origin x
                // 50, width 100 and scale 0.5 give x 125 and width 50, so the point at 150 stays
                // put.
                x += (1 - scalex) * ox;
                y += (1 - scaley) * oy;
                width *= scalex;
                height *= scaley;

                patch.draw(batch, x, y, width, height);
            }

            batch.setPackedColor(oldPackedColor);
        }
    }

}
