/*
 * Shows four pulsing pointers around a hinted gem. show fades them in and starts tracking the gem,
 * act keeps the actor centred on it, and hide fades out over 0.3 seconds and then turns the actor
 * invisible. The hint hides itself once elapsed reaches 3 seconds or the gem is exploding or has
 * no cell.
 */
package com.game.hp.diamond.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.render.SpriteDrawer;

public class HintActor extends Actor {

    /**
     * Null means no hint is shown, and hide then does nothing, so repeated hide calls from act are
     * harmless.
     */
    private GemActor target;
    private float elapsed;
    private TextureRegion hinterRegion = Assets.getLevelAtlas().findRegion("hinter");

    public HintActor() {
        setVisible(false);
    }

    public void hide() {
        if (target != null) {
            target = null;
            addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.visible(false)));
        }
    }

    public void show(GemActor target) {
        if (target != null) {
            this.target = target;
            // Cancels any pending fade-out from hide so its final visible(false) cannot hide the
            // new hint.
            clearActions();
            setVisible(true);
            // Alpha starts at zero so the fade-in begins from fully transparent.
            getColor().a = 0f;
            addAction(Actions.fadeIn(0.6f));
            elapsed = 0f;
        } else {
            hide();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // removes old hint on delay or when the gem is removed
        if (elapsed < 3.0f && (target == null || !target.isExploding() && target.getCell() != null)) {
            if (target != null) {
                setPosition(target.getCenterX(), target.getCenterY());
            }
        } else {
            hide();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // elapsed advances here in draw, so the 3-second limit checked in act counts only the time
        // of drawn frames.
        elapsed += Gdx.graphics.getDeltaTime();
        float duration = 0.6f;
        // draw pointers
        float radius = 30f;
        // The pointers pulse ±3 around a radius of 30 every 0.6 seconds: distance is 33 at elapsed
        // 0 and 27 at 0.3.
        float offset = 3 * MathUtils.cosDeg(360f * (elapsed / duration));
        float distance = radius + offset;
        float cx = getX();
        float cy = getY();

        SpriteDrawer.beginDraw(batch);
        Color color = getColor();
        // Multiplying by parentAlpha lets both this actor's fades and its parents' fades apply.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // up
        SpriteDrawer.drawRegionRotated(batch, hinterRegion, cx, cy + distance, 0.0f);
        // down
        SpriteDrawer.drawRegionRotated(batch, hinterRegion, cx, cy - distance, 180.0f);
        // left
        SpriteDrawer.drawRegionRotated(batch, hinterRegion, cx - distance, cy, 90.0f);
        // right
        SpriteDrawer.drawRegionRotated(batch, hinterRegion, cx + distance, cy, 270.0f);

        SpriteDrawer.endDraw(batch);
    }

}
