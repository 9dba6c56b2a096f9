/*
 * Image that circles its base position every frame and can pulse in width. A clickAction, if set,
 * is added to it on touch up by ActionClickListener.
 */
package com.game.hp.diamond.scenes.widgets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class WobbleImage extends Image {
    Action clickAction;
    private boolean pulsing = false;
    TextureRegionDrawable drawable;
    private float amplitude;
    private float baseY;
    private float baseX;
    /**
     * Amplitude as a fraction of width, e.g. a 100 px wide image at 0.05 moves 5 px.
     */
    private float wobbleScale = 0.05f;
    private float phase;

    public WobbleImage(TextureAtlas atlas, String name) {
        super(atlas.findRegion(name));
        clickAction = null;
        drawable = new TextureRegionDrawable();
        drawable.setRegion(atlas.findRegion(name));
        // MathUtils.random(1) returns the int 0 or 1, so the wobble starts at one of two phases.
        phase = MathUtils.random(1);

        addListener(new ActionClickListener(this));
    }

    public void setWobbleScale(float scale) {
        // The amplitude is recomputed from the current width only here and in setBasePosition, so
        // a later width change keeps the old amplitude.
        wobbleScale = scale;
        setBasePosition(baseX, baseY);
    }

    public void setBasePosition(float x, float y) {
        // Use this rather than setPosition, which act overwrites every frame from baseX and baseY.
        super.setPosition(x, y);
        amplitude = getWidth() * wobbleScale;
        baseX = x;
        baseY = y;
    }

    public void setPulsing(boolean p) {
        pulsing = p;
        if (!pulsing) {
            setScale(1.0f);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The phase is in seconds, so one full circle of radius amplitude takes 2 pi, about 6.3 s.
        phase += delta;

        // Wobble
        setPosition(baseX + amplitude * MathUtils.sin(phase), baseY + amplitude * MathUtils.cos(phase));

        if (pulsing) {
            // The width scale swings between 0.98 and 1.02 on the same phase, and turning pulsing
            // off resets it to 1.
            float s = 1.0f + 0.02f * MathUtils.sin(phase);
            setScale(s, 1);
        }
    }
}
