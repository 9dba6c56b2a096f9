/*
 * Draws a background frame through BackgroundManager at a stored alpha, as an actor that ignores
 * touches.
 */
package com.game.hp.diamond.scenes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.game.hp.diamond.assets.BackgroundManager;

public class FrameActor extends Actor {
    private float alpha;
    private int frame;

    public FrameActor() {
        // Starts at frame -1 and alpha 0 until setFrame or setAlpha change them.
        this.frame = -1;
        this.alpha = 0.0f;
        setTouchable(Touchable.disabled);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setFrameAndAlpha(int frame, float alpha) {
        setFrame(frame);
        setAlpha(alpha);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // parentAlpha is not applied; only the stored alpha reaches the renderer.
        BackgroundManager.render(batch, this.frame, this.alpha);
    }
}
