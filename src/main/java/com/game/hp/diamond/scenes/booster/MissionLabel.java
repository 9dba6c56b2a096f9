/*
 * Draws the current level's mission: a strip image chosen by LevelState.levelType, plus up to two
 * yellow numbers. Every value is re-read from LevelState on each draw, so the label follows
 * whichever level was loaded last without needing a refresh call.
 */
package com.game.hp.diamond.scenes.booster;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.FontsYellow;
import com.game.hp.diamond.state.LevelState;

import java.util.Locale;

public class MissionLabel extends Actor {
    private String line1;
    private String line2;
    private TextureRegion icon;

    /**
     * One row per level-type ordinal, and only column 0 is read. Each entry is a region name in
     * the menu atlas.
     */
    String[][] missionKeys = new String[][]{
             {"mission_bricks_moves"},
             {"mission_stars_moves"},
             {"mission_points_moves"},
             {"mission_bricks_seconds"},
    };

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The levelType ordinal indexes missionKeys, so an ordinal of 4 or more throws here,
        // before the switch runs.
        icon = Assets.getMenuAtlas().findRegion(missionKeys[LevelState.levelType.ordinal()][0]);
        // Cases follow the order of missionKeys.
        switch (LevelState.levelType.ordinal() + 1) {
            // Example: ordinal 2 reaches case 3, which sets line1 to targetScore and line2 to
            // movesLimit. Cases 1, 2 and 4 leave line1 empty.
            case 1: {
                line1 = "";
                line2 = String.format(Locale.US, "%d", LevelState.movesLimit);
                break;
            }
            case 2: {
                line1 = "";
                line2 = String.format(Locale.US, "%d", LevelState.movesLimit);
                break;
            }
            case 3: {
                line1 = String.format(Locale.US, "%d", LevelState.targetScore);
                line2 = String.format(Locale.US, "%d", LevelState.movesLimit);
                break;
            }
            case 4: {
                line1 = "";
                line2 = String.format(Locale.US, "%d", LevelState.timeLimit);
                break;
            }
            // Not reached for ordinals above 3, because the missionKeys lookup above has already
            // thrown.
            default:
                break;
        }
        // Only the y coordinate follows the actor. The x positions are fixed values.
        FontsYellow.drawAligned(batch, line1, 231, getY() - 3, 15, FontsYellow.Align.Center);
        FontsYellow.drawAligned(batch, line2, 175, getY() - 40, 15, FontsYellow.Align.Center);
        batch.draw(icon, 16, getY() - 60, 443, 90);

    }
}
