/*
 * Clickable level entry inside a DraggableScene. Its level number comes from the scene's selected
 * value and its own index through Rules.Levels.getLevelNumber. Its unlock state is read from
 * gameData.levelUnlocked at position level minus one. A locked entry draws the disabled region,
 * and a pressed unlocked entry draws a light-gray tinted dot chosen by whether its index is even
 * or odd. The regions live in a nested Assets class that a dispose hook clears.
 */
package com.game.hp.diamond.scenes.booster;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.AssetTask;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.scenes.widgets.ClickableActor;

import java.util.EnumMap;

public class LevelButton extends ClickableActor {

    private DraggableScene scene;
    private int index;

    public LevelButton(DraggableScene aScene, int aIndex) {
        scene = aScene;
        index = aIndex;
    }

    /**
     * Level numbers start at 1, because isUnlocked indexes levelUnlocked with getLevel() - 1.
     */
    public int getLevel() {
        return Rules.Levels.getLevelNumber(scene.getSelected(), index);
    }

    public boolean isUnlocked() {
        return DiamondGame.gameData.levelUnlocked[getLevel() - 1] != 0;
    }


    /**
     * Holds the static regions for this button. The static block registers one instance with the
     * shared dispose hooks, so run nulls every region and empties typeCache on dispose.
     */
    private static class Assets implements AssetTask {
        /**
         * True when assertions are disabled for LevelButton, in which case the check in
         * ensureLoaded is skipped.
         */
        static final boolean checksDisabled = !LevelButton.class.desiredAssertionStatus();
        public static TextureRegion[] evenFrames;
        public static TextureRegion[] oddFrames;
        public static TextureRegion dotEven;
        public static TextureRegion disabledRegion;
        public static TextureRegion dotOdd;
        private static TextureRegion[] grayFrames;
        private static TextureRegion[] flashFrames;
        private static final EnumMap typeCache = new EnumMap(Rules.Type.class);

        /**
         * Throws AssertionError only when assertions are on, dotOdd is null and typeCache has no
         * TimeFlip entry.
         */
        public static void ensureLoaded() {
            if (dotOdd == null && !checksDisabled && typeCache.get(Rules.Type.TimeFlip) == null)
                throw new AssertionError();
        }

        @Override
        public void run() {
            dotOdd = null;
            dotEven = null;
            disabledRegion = null;
            oddFrames = null;
            evenFrames = null;
            flashFrames = null;
            grayFrames = null;
            typeCache.clear();
        }

        static {
            com.game.hp.diamond.assets.Assets.addDisposeHook(new Assets());
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Assets.ensureLoaded();
        float x = getX();
        float y = getY();
        if (!isUnlocked())
            batch.draw(Assets.disabledRegion, x, y);
        else if (isPressed() && !scene.isDragging()) {
            SpriteDrawer.beginDraw(batch);
            batch.setColor(Color.LIGHT_GRAY);
            // An even index uses dotEven and an odd one uses dotOdd, so index 3 draws dotOdd. The
            // light-gray tint applies between beginDraw and endDraw.
            batch.draw(index % 2 == 0 ? Assets.dotEven : Assets.dotOdd, x, y);
            if (getLevel() % 2 == 0) {
                TextureRegion[] frames = Assets.evenFrames;
            } else {
                TextureRegion[] frames = Assets.oddFrames;
            }
            SpriteDrawer.endDraw(batch);
        }
    }
}
