/*
 * Clock overlay that shrinks away over ten seconds while its minute hand turns. restart resets the
 * timers, shows the group at full size and queues a scale to zero followed by a HideAction. Each
 * draw advances elapsed and angle by the frame time and rotates the hand. It also sets
 * ScoreKeeper's double-score flag on every draw and clears it again once ten seconds have elapsed.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.rules.scoring.ScoreKeeper;
import com.game.hp.diamond.scenes.widgets.RegionImage;

public class ClockSpinner extends Group {
    Animation<TextureRegion> loadingAnim;
    private Actor clockFace;
    private Actor minuteHand;

    private float angle;
    private float elapsed;

    public ClockSpinner() {
        Texture loadingTexture = Assets.loadTextureDirect("loading.png");
        TextureRegion frames[] = new TextureRegion[4];

        int frameStarts[] = { 133, 144, 155, 166 };
        for (int i = 0; i < frames.length; i++) {
          frames[i] = new TextureRegion(loadingTexture, frameStarts[i], 32);
        }
        // Each of the four frames lasts 2 seconds.
        loadingAnim = new Animation<TextureRegion>(2, frames);

        setX(0);
        setY(0);
        // Scaling happens about the centre of the 480-unit square, so the shrink queued in restart
        // closes toward the middle.
        setOrigin(480 / 2, 480 / 2);

        clockFace = new RegionImage(Assets.getLevelAtlas(), "item_clock");
        clockFace.setBounds(0, 0, 480, 480);
        addActor(clockFace);

        minuteHand = new RegionImage(Assets.getLevelAtlas(), 
        		"item_clock_minute");
        // Placing the hand at the centre minus its origin puts the pivot (14, 20) on the clock
        // centre (240, 240), so rotation turns it about the centre.
        minuteHand.setBounds(240.0f - 14.0f, 240.0f - 20.0f, 
        		28.0f, 243.0f);
        minuteHand.setOrigin(14.0f, 20.0f);
        
        addActor(minuteHand);
    }

    public void restart() {
        elapsed = 0.0f;
        angle = 0.0f;

        setVisible(true);
        setScale(1.0f);
        addAction(Actions.sequence(Actions.scaleTo(0, 0, 10.0f), 
        		new HideAction(this)));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
      elapsed += Gdx.graphics.getDeltaTime();
      // one full turn of the minute hand every 10 seconds
      angle += 360.0f * (Gdx.graphics.getDeltaTime() / 10.0f);

      // A negative rotation turns clockwise in scene2d.
      minuteHand.setRotation(-angle);
      
      // Passes a fixed 0.5 to the children in place of parentAlpha.
      super.draw(batch, 0.5f);

      ScoreKeeper.enableDoubleScore();
      
      // After ten seconds each draw switches double score on and then straight off, so the flag
      // ends each frame off.
      if(elapsed >= 10.0f) {
        ScoreKeeper.disableDoubleScore();
      }
    }
}
