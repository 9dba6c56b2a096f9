/*
 * Each frame takes an alpha from the current game scene's top value and, unless it is zero, draws
 * the warning circle at a fixed position with that alpha.
 */
package com.game.hp.diamond.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.scenes.GameScene2;

/**
 * Draws the warning circle with the alpha given by the current game scene.
 *
 */
public class WarningActor extends Actor {

    private TextureRegion warningRegion;

    public WarningActor() {
        warningRegion = Assets.getLevelAtlas().findRegion("circle_warning");
    }

    @Override
    public void draw(Batch batch, float alpha) {
        float value = GameScene2.currentScene().getTopValue();
        // A value of zero skips drawing, including the begin and end calls.
        if (value != 0) {
            SpriteDrawer.beginDraw(batch);
            batch.setColor(1.0f, 1.0f, 1.0f, value);
            batch.draw(warningRegion, 327.5f, 551f);
            SpriteDrawer.endDraw(batch);
        }
    }
}
