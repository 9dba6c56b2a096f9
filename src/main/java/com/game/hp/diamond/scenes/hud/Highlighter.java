/*
 * Draws a spinning highlight image near a chosen button, 10 below and 10 left of the button's
 * position. hide and showAt only toggle visibility and set that position.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.scenes.widgets.ImageButton;

public class Highlighter extends Group {

    private TextureRegion highlightRegion;
    private float angle;
    public Highlighter() {
        this.highlightRegion = Assets.getOverlayAtlas().findRegion("rotation_highlighter");
        this.angle = 0;
        this.setSize(0, 0);
        this.setVisible(false);
    }

    public void hide() {
        this.setVisible(false);
    }

    public void showAt(ImageButton btn) {
        this.setVisible(true);
        this.setPosition(btn.getX() - 10, btn.getY() - 10);
    }

    private static final float ROTATION_SPEED = 120;

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        // The angle advances in draw by the frame delta at 120 degrees per second, so it turns
        // only while the group is drawn. Negating the angle turns it clockwise about the point
        // (40, 40) of the region.
        this.angle += ROTATION_SPEED * Gdx.graphics.getDeltaTime();
        spriteBatch.draw(this.highlightRegion, this.getX(), this.getY(),
                40, 40,
                this.highlightRegion.getRegionWidth(), this.highlightRegion.getRegionHeight(), 1, 1, -this.angle
        );
    }
}
