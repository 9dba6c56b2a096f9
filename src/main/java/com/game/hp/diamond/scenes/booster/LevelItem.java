/*
 * Draws a level tile on the arcade map, addressed by world and level index rather than through a
 * DraggableScene. A locked level shows the locked tile with its number. An unlocked level shows
 * the tile, its number and a star image chosen by the stored score count, tinted light gray while
 * pressed unless the map list is being dragged. The regions load on first draw and a dispose hook
 * nulls them, so the next draw after disposal loads them again.
 */
package com.game.hp.diamond.scenes.booster;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.AssetTask;
import com.game.hp.diamond.assets.MapNumbers;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.scenes.arcade1.ArcadeMapStage;

public class LevelItem extends LevelButton {
    private int worldIndex;
    private int levelIndex;

    public LevelItem(int aWorldIndex, int aLevelIndex) {
        // No DraggableScene is passed, so getLevel and draw are both overridden here to avoid the
        // base class's use of scene.
        super(null, aLevelIndex);
        worldIndex = aWorldIndex;
        levelIndex = aLevelIndex;
    }

    @Override
    public int getLevel() {
        // Uses the world index given to the constructor in place of the scene's selected value.
        return Rules.Levels.getLevelNumber(worldIndex, levelIndex);
    }


    private static class Assets implements AssetTask {

        /**
         * Tied to LevelButton's assertion status, so enabling assertions for that class turns on
         * the checks below.
         */
        static final boolean checksDisabled = !LevelButton.class.desiredAssertionStatus();
        public static TextureRegion levelItem;
        public static TextureRegion levelItemLocked;
        private static TextureRegion[] starFrames;


        /**
         * Loads only while levelItem is null, which means on first draw or after dispose. With
         * assertions on, it checks that both tile regions exist and that exactly four level_star
         * regions exist.
         */
        public static void ensureLoaded() {
            if (levelItem == null) {
                TextureAtlas atlas = com.game.hp.diamond.assets.Assets.getUiAtlas();
                levelItem = atlas.findRegion("level_item");
                if (!checksDisabled && levelItem == null) throw new AssertionError();
                levelItemLocked = atlas.findRegion("level_item_locked");
                if (!checksDisabled && levelItemLocked == null) throw new AssertionError();
                starFrames = atlas.findRegions("level_star").toArray(TextureRegion.class);
                if (!checksDisabled && starFrames.length != 4) throw new AssertionError();
            }
        }

        @Override
        public void run() {
            levelItem = null;
            levelItemLocked = null;
            starFrames = null;
        }

        static {
            com.game.hp.diamond.assets.Assets.addDisposeHook(new Assets());
        }

        /**
         * Picks starFrames[stars - 1], so 3 stars gives starFrames[2]. Counts from 1 to 4 are in
         * range, and draw calls it only for counts above 0.
         */
        public static TextureRegion starRegion(int index, int stars) {
            return starFrames[stars - 1];
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Assets.ensureLoaded();
        float x = getX();
        float y = getY();
        if (!isUnlocked()) {
            batch.draw(Assets.levelItemLocked, x, y);
            MapNumbers.drawAligned(batch, String.valueOf(getLevel()),
                    getX() + 25, getY() + 45, 18, MapNumbers.Align.Center);
        } else {

            // getStage must be an ArcadeMapStage, since the cast reads its list to tell a tap from
            // a drag.
            boolean selected = isPressed() && !((ArcadeMapStage) getStage()).getList().isDragging();
            if (selected) {
                SpriteDrawer.beginDraw(batch);
                batch.setColor(Color.LIGHT_GRAY);
            }

            batch.draw(Assets.levelItem, x + 9, y + 15);
            int level = getLevel();
            MapNumbers.drawAligned(batch, String.valueOf(level),
                    getX() + 30, getY() + 50, 18, MapNumbers.Align.Center);
            // levelScores is indexed by level - 1, the same as levelUnlocked.
            int count = DiamondGame.gameData.levelScores[level - 1];
            // A count of 0 draws no star.
            if (count > 0)
                batch.draw(Assets.starRegion(levelIndex, count), getX() + -10, getY() + -10);

            // endDraw is paired with beginDraw only when the pressed tint was applied.
            if (selected)
                SpriteDrawer.endDraw(batch);

        }
    }
}
