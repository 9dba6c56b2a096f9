package com.game.hp.diamond.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.assets.AssetTask;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.rules.scoring.ScoreKeeper;
import com.game.hp.diamond.scenes.actions.OneShotAction;
import com.game.hp.diamond.scenes.effect.AnimationEffect;
import com.game.hp.diamond.scenes.effect.DebrisSprite;

import java.util.Arrays;

/**
 * A cell on the gem grid.
 */
public class Cell extends Actor {
    /**
     * Column index.
     */
    private final int column;

    /**
     * Row index.
     */
    private final int row;

    /**
     * The board to which this cell belongs.
     */
    private final Board board;

    /**
     * Whether the cell is enabled.
     */
    private boolean enabled = true;

    /**
     * The gem actor occupying the cell.
     */
    private GemActor occupant;

    /**
     * Whether the cell has been cracked.
     */
    private boolean cracked;

    /**
     * Duration to delay before crack action has effect.
     */
    private float crackDelay = 100f;

    /**
     * The prop in the cell (0 = none, 1 = chain, 2 = ice, 3 = box, 4 = box2, 5 = box3).
     */
    private int state;

    /**
     * Frozen level of the cell; decreases each time the cell is cleared.
     */
    private int frozenTurns;

    /**
     * Animation state for flipping frozen cells.
     */
    private final FlipState flip = new FlipState();

    /**
     * Whether the cell has been shattered and its prop needs to be broken.
     */
    private boolean shattered;

    /**
     * Duration to delay before shatter action has effect.
     */
    private float shatterDelay = 100f;

    /**
     * The pulse action of the ice prop.
     */
    private final FloatAction pulseAction;

    /**
     * Elapsed time of the double score overlay pulse.
     */
    private float pulseTime;

    /**
     * Alpha of the double score overlay.
     */
    private float alpha;

    /**
     * Constructor.
     *
     * @param board  the board to which this cell belongs
     * @param column the column index of the cell
     * @param row    the row index of the cell
     */
    public Cell(final Board board, final int column, final int row) {
        this.board = board;
        this.column = column;
        this.row = row;

        // The 60 by 60 size matches the 60-unit spacing of Board.columnOrigin and rowOrigin, so
        // cells tile without gaps; column 3 starts at x = 180.
        setBounds(Board.columnOrigin(column), Board.rowOrigin(row), 60f,
                60f);

        pulseAction = new FloatAction(0f, 1f);
        pulseAction.setDuration(0.5f);
    }

    /**
     * Draws a texture region at the location of the cell.
     *
     * @param batch  the batch with which to draw
     * @param region the texture region to draw
     */
    private void drawRegion(Batch batch, TextureRegion region) {
        batch.draw(region, getX(), getY());
    }

    /**
     * Shatters the tile with a delay.
     *
     * @param delay the delay
     */
    private void shatter(final float delay) {
        // Only ice and box props react to a neighbouring shatter; empty and chained cells ignore
        // it.
        if (hasIceOrBox()) {
            shattered = true;
            // Keeps the earliest delay when several neighbours shatter this cell in the same
            // frame. The value is reset to 100 after each frame, so any delay above 100 is capped
            // at 100.
            shatterDelay = Math.min(shatterDelay, delay);

            if (state == 2) {
                // Ice notifies the board listener as soon as it is marked, before the delayed
                // break.
                board.getListener().applyMove(this);
            }
        }
    }

    /**
     * Breaks the prop in the cell, spawning its fragments.
     */
    private void breakProp() {
        // Chain and ice are removed outright, with 10 fragments. A plain box is removed with 4.
        // Box2 and box3 only drop one level and play a box animation. Only full removal reaches
        // the debris loop and the 50-point score.
        if (state != 0) {
            final int fragmentCount;
            final Array<? extends TextureRegion> fragments;

            switch (state) {
                case 1: // chain
                    state = 0;

                    fragments = CellAssets.getPropChainFragments();
                    AudioManager.playSound(AudioManager.SFX_CHAIN_BREAK);
                    fragmentCount = 10;
                    break;
                case 2: // ice
                    state = 0;

                    fragments = CellAssets.getPropIceFragments();
                    AudioManager.playSound(AudioManager.SFX_ICE_BREAK);
                    fragmentCount = 10;
                    break;
                case 3: // box
                    state = 0;

                    fragments = CellAssets.getPropBoxFragments1();
                    AudioManager.playSound(AudioManager.SFX_BOX_BREAK);

                    fragmentCount = 4;
                    break;
                case 4: // box2 becomes box
                    state = 3;

                    fragments = CellAssets.getPropBoxFragments2();
                    AudioManager.playSound(AudioManager.SFX_BOX_BREAK);

                    // Adding 30 (half of the 60-unit cell) centres the animation on the cell.
                    AnimationEffect.spawn(CellAssets.getBoxAnimation(2), 0.5f,
                            getX() + 30f, getY() + 30f, 0.0f);
                    // An early return, so stepping a box down gives no debris and no score.
                    return;
                case 5: // box3 becomes box2
                    state = 4;
                    fragments = CellAssets.getPropBoxFragments3();
                    AudioManager.playSound(AudioManager.SFX_BOX_BREAK);

                    AnimationEffect.spawn(CellAssets.getBoxAnimation(3), 0.5f,
                            getX() + 30f, getY() + 30f, 0.0f);
                    return;
                default:
                    return;
            }
            {
                for (int i = fragmentCount - 1; i >= 0; --i) {
                    DebrisSprite.spawn(fragments.random(),
                            getX() + MathUtils.random(12f, 48f),
                            getY() + MathUtils.random(12f, 48f));
                }

                ScoreKeeper.addScore(50);
            }
        }
    }

    /**
     * Determines whether the cell holds an ice or box prop.
     *
     * @return {@code true} if it holds ice or a box
     */
    private boolean hasIceOrBox() {
        return state == 2 || state == 3
                || state == 4 || state == 5;
    }

    /**
     * Performs post-shatter actions after delay.
     */
    private static class ShatterEndAction extends OneShotAction {
        /**
         * Runs after the shatter delay. It must be attached to a Cell, because the actor is cast.
         */
        @Override
        public void run() {
            ((Cell) actor).applyShatter();
        }
    }

    /**
     * Breaks an ice or box prop in the cell.
     */
    private void applyShatter() {
        // The prop is checked again because it may have been broken or changed during the delay.
        if (hasIceOrBox()) {
            breakProp();
        }
    }

    /**
     * Clears cell after delay.
     */
    private static class ClearEndAction extends OneShotAction {
        @Override
        public void run() {
            ((Cell) actor).applyCrack();
        }
    }

    /**
     * Breaks the prop in the cell, or else reduces its frozen level.
     */
    private void applyCrack() {
        // One crack removes either one prop layer or one frozen level, never both. The prop goes
        // first.
        if (state == 0) {
            reduceFrozenLevel();
        } else {
            breakProp();
        }
    }

    /**
     * Reduces the frozen level of the cell.
     */
    private void reduceFrozenLevel() {
        // A cell with no frozen level does nothing here and plays no sound.
        if (frozenTurns > 0) {
            --frozenTurns;

            // When the last frozen level is removed, the listener is told and 7 fading fragments
            // are spawned.
            if (frozenTurns == 0) {
                // special action for unfreezing a cell
                board.getListener().triggerBombEffect(this);
                for (int i = 7; i > 0; --i) {
                    DebrisSprite.spawnFading(CellAssets.getFlipFragments().random(),
                            getX() + MathUtils.random(12f, 48f),
                            getY() + MathUtils.random(12f, 48f),
                            true);
                }
            }

            // When the level drops to 1, three specific fragment frames are spawned instead.
            if (frozenTurns == 1) {
                DebrisSprite.spawn(CellAssets.getFlipFragments().get(2),
                        getX() + MathUtils.random(12f, 48f),
                        getY() + MathUtils.random(12f, 48f));
                DebrisSprite.spawn(CellAssets.getFlipFragments().get(4),
                        getX() + MathUtils.random(12f, 48f),
                        getY() + MathUtils.random(12f, 48f));
                DebrisSprite.spawn(CellAssets.getFlipFragments().get(5),
                        getX() + MathUtils.random(12f, 48f),
                        getY() + MathUtils.random(12f, 48f));
            }

            AudioManager.playSound(AudioManager.SFX_BRICK_BREAK);
        }
    }

    /**
     * Clears pending crack and shatter state.
     */
    private void clearPending() {
        // Clears the pending flags and resets both delays to 100, the value that Math.min starts
        // from the next time.
        cracked = false;
        shattered = false;
        crackDelay = 100f;
        shatterDelay = 100f;
    }

    /**
     * Advances the pulse of the double score overlay.
     */
    private void advancePulse() {
        // A triangle wave with a period of 0.5 s, between 0.2 and 0.3. For example, pulseTime 0.1
        // gives 0.24, 0.25 gives the peak of 0.3, and 0.4 gives 0.24 again. It uses the frame
        // delta and runs from draw, so it advances only while drawn in double-score mode.
        pulseTime += Gdx.graphics.getDeltaTime();
        if (pulseTime >= 0.5f) {
            // A modulo rather than a subtraction keeps the value in range even after a frame
            // longer than 0.5 s.
            pulseTime %= 0.5f;
        }
        if (pulseTime <= 0.25f) {
            alpha = 0.2f + pulseTime * 0.4f;
        } else {
            alpha = 0.2f + (0.5f - pulseTime) * 0.4f;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void act(float delta) {
        // Runs before super.act so that delay actions queued here are already advanced by this
        // frame's delta.
        applyPending();

        super.act(delta);
    }

    /**
     * Handles crack and shatter actions as well as clearing.
     */
    private void applyPending() {
        // A crack takes precedence. If both are pending in the same frame, the shatter is dropped
        // because both flags are cleared below.
        if (cracked) {
            if (crackDelay > 0f) {
                addAction(Actions.delay(crackDelay,
                        Actions.action(ClearEndAction.class)));
            } else {
                // A delay of zero or less applies at once, without an action.
                applyCrack();
            }
        } else if (shattered) {
            if (shatterDelay > 0f) {
                addAction(Actions.delay(shatterDelay,
                        Actions.action(ShatterEndAction.class)));
            } else {
                applyShatter();
            }
        }

        // The flags are consumed every frame, so each crack or shatter schedules at most one
        // action.
        clearPending();
    }

    /**
     * Returns the game board listener.
     *
     * @return the game board listener
     */
    public GameBoard getListener() {
        return board.getListener();
    }

    /**
     * Adds a shattered effect to all neighboring cells with a set delay.
     *
     * @param delay the delay
     */
    public void shatterNeighbours(float delay) {
        // Shatters the four orthogonal neighbours. The bounds checks against the 8×8 grid are
        // needed because Board.getCell does not check its indices.
        if (column > 0) {
            board.getCell(column - 1, row).shatter(delay);
        }

        if (column + 1 < 8) {
            board.getCell(column + 1, row).shatter(delay);
        }

        if (row > 0) {
            board.getCell(column, row - 1).shatter(delay);
        }

        if (row + 1 < 8) {
            board.getCell(column, row + 1).shatter(delay);
        }
    }

    /**
     * Sets the frozen level of the cell, resetting the flip animation.
     *
     * @param frozenCount the frozen level
     */
    public void setFrozenLevel(int frozenCount) {
        // Resetting the flip syncs its shown level to the new value, so setting a level directly
        // never plays the flip animation.
        frozenTurns = frozenCount;
        flip.reset();
    }

    /**
     * Draws the prop in the cell.
     *
     * @param batch the batch with which to draw
     * @param parentAlpha the parent alpha
     */
    public void renderState(final Batch batch, final float parentAlpha) {
        if (state != 0) {
            switch (state) {
                case 1:
                    drawRegion(batch, CellAssets.getPropChain());
                    break;
                case 2:
                    if (pulseAction.getActor() == this) {
                        SpriteDrawer.beginDraw(batch);
                        batch.setColor(1f, 1f, 1f, pulseAction.getValue());
                    }
                    drawRegion(batch, CellAssets.getPropIce());
                    if (pulseAction.getActor() == this) {
                        SpriteDrawer.endDraw(batch);
                    }
                    break;
                case 3:
                    drawRegion(batch, CellAssets.getPropBox());
                    break;
                case 4:
                    drawRegion(batch, CellAssets.getPropBox2());
                    break;
                case 5:
                    drawRegion(batch, CellAssets.getPropBox3());
                    break;
            }
        }
    }

    /**
     * Returns whether the cell is free.
     *
     * @return always {@code true}
     */
    public boolean isFree() {
        return true;
    }

    /**
     * Returns whether the cell holds neither a chain nor ice.
     *
     * @return {@code true} if there is no chain or ice
     */
    public boolean hasNoChainOrIce() {
        return state != 1 && state != 2;
    }

    /**
     * Always returns {@code true}.
     *
     * @return always {@code true}
     */
    public boolean allowsMove() {
        return true;
    }

    /**
     * Returns the current frozen level.
     *
     * @return the frozen level
     */
    public int getFrozenLevel() {
        return frozenTurns;
    }

    /**
     * Returns the prop in the cell.
     *
     * @return the prop type
     */
    public int getSpecialType() {
        return state;
    }

    /**
     * Returns whether the cell holds no box.
     *
     * @return {@code true} if there is no box
     */
    public boolean hasNoBox() {
        return state != 3 && state != 4
                && state != 5;
    }

    /**
     * Return the column index of the cell.
     *
     * @return the column index
     */
    public int getColumn() {
        return column;
    }

    /**
     * Returns the row index of the cell.
     *
     * @return the row index
     */
    public int getRow() {
        return row;
    }

    /**
     * Sets whether the cell is enabled, showing or hiding it.
     *
     * @param value {@code true} if the cell is enabled
     */
    public void setEnabled(final boolean value) {
        enabled = value;
        setVisible(value);
    }

    /**
     * Marks the cell as cracked if it holds a prop or is frozen.
     * <p>
     * If called several times, the shortest delay is used.
     * </p>
     *
     * @param delay the delay before the crack takes effect
     */
    public void crack(float delay) {
        // A cell with no prop and no frozen level cannot be cracked.
        if (state == 0 && frozenTurns <= 0) {
            return;
        }

        cracked = true;
        // Keeps the shortest delay among calls in the same frame.
        crackDelay = Math.min(crackDelay, delay);

        if (state == 2) {
            // Ice notifies the listener at crack time, as in shatter.
            board.getListener().applyMove(this);
        }
    }

    /**
     * Sets the special state of the cell.
     *
     * @param special the special state
     */
    public void setSpecialType(final int special) {
        state = special;
    }

    /**
     * Returns whether the cell holds neither a chain nor a box.
     *
     * @return {@code true} if there is no chain or box
     */
    public boolean hasNoChainOrBox() {
        return state != 1 && state != 3
                && state != 4 && state != 5;
    }

    /**
     * Puts ice into a cell without a prop and starts its pulse.
     */
    public void addIce() {
        // Ice is placed only in an empty cell, so existing props are left unchanged.
        if (state == 0) {
            state = 2;
            pulseAction.restart();
            pulseAction.setTime(0f);
            if (!getActions().contains(pulseAction, true)) {
                addAction(pulseAction);
            }
        }
    }

    /**
     * Gets whether the cell is enabled.
     *
     * @return {@code true} if the cell is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // flip and freeze states
        if (flip.advance()) {
            // While a flip step runs, the flip frame is drawn over the grid at 0.45.
            drawRegion(batch, CellAssets.getGridRegion(column, row));
            SpriteDrawer.beginDraw(batch);

            Color color = batch.getColor();
            color.a = 0.45f;
            batch.setColor(color);

            drawRegion(batch, flip.currentFrame());

            SpriteDrawer.endDraw(batch);
        } else if (frozenTurns > 0) {
            // In the static frozen case the order is reversed: the frozen region at 0.75 first,
            // then the grid over it.
            SpriteDrawer.beginDraw(batch);

            Color color = batch.getColor();
            color.a = 0.75f;
            batch.setColor(color);

            // The region array has 3 slots indexed by level - 1, so the frozen level must be
            // between 1 and 3.
            drawRegion(batch, CellAssets.getCellRegion(frozenTurns));

            SpriteDrawer.endDraw(batch);

            drawRegion(batch, CellAssets.getGridRegion(column, row));
        } else {
            drawRegion(batch, CellAssets.getGridRegion(column, row));
        }

        if (ScoreKeeper.isDoubleScore()) {
            advancePulse();
            System.out.println("cell alpha " + alpha);
            if (alpha != 0) {
                SpriteDrawer.beginDraw(batch);
                batch.setColor(1f, 1f, 1f, alpha);

                batch.draw(CellAssets.getDoubleGrid(), getX(), getY());
                SpriteDrawer.endDraw(batch);
            }
        }
    }

    /**
     * Get the occupying gem actor.
     *
     * @return the occupying gem actor
     */
    public GemActor getGem() {
        return occupant;
    }

    /**
     * Sets the gem actor occupying the cell.
     * <p>
     * The previous occupant is detached, and the new actor is removed
     * from the cell it occupied before.
     * </p>
     *
     * @param actor the actor to set
     */
    public void setGem(GemActor actor) {
        // A disabled cell may only be emptied, never given a gem.
        assert enabled || actor == null;

        // Setting the same actor again does nothing.
        if (occupant != actor) {
            if (occupant != null) {
                occupant.setCell(null);
            }

            // Clears the gem's former cell directly. Calling setGem(null) there would also
            // unlink the gem being moved. This keeps each gem in at most one cell.
            if (actor != null && actor.getCell() != null) {
                actor.getCell().occupant = null;
            }

            occupant = actor;

            if (occupant != null) {
                occupant.setCell(this);
            }
        }
    }

    /**
     * Resets the cell to state before gameplay.
     */
    public void reset() {
        // Clears actions first, so that pending delayed cracks, shatters and the ice pulse cannot
        // fire after the reset.
        clearActions();
        clearPending();
        setGem(null);
        setEnabled(true);
        // Setting the level to 0 also resets the flip state, so no leftover animation plays.
        setFrozenLevel(0);
        setSpecialType(0);
    }

    @Override
    public String toString() {
        return "(" + column + "," + row + ")";
    }

    /**
     * State for flipping a cell.
     */
    private class FlipState {
        /**
         * Frozen level currently shown by the flip animation.
         */
        private int remainingTurns;

        /**
         * Time for which each frame is displayed.
         */
        private float frameDuration;

        /**
         * Elapsed animation time for the current asset sequence.
         */
        private float elapsed;

        /**
         * Returns the current flip frame.
         *
         * @return the flip frame
         */
        public TextureRegion currentFrame() {
            // Animations are keyed by the level shown, and the cache holds 3, so remainingTurns
            // must be between 0 and 2.
            return CellAssets.getFlipAnimation(remainingTurns).getKeyFrame(elapsed);
        }

        /**
         * Advances the flip animation, returning whether it applies.
         *
         * @return {@code true} if the frozen effect is still going
         */
        public boolean advance() {
            // A new step starts only when the shown level is above the real one and no step is
            // running. Going from 3 to 2 shows level 2 for 0.5 s. Levels 1 and 0 have a delay of
            // 0, so they end the animation at once.
            if (remainingTurns > frozenTurns && frameDuration == 0f) {
                --remainingTurns;

                frameDuration = CellAssets.getFlipDelay(remainingTurns);
            }

            if (frameDuration != 0f) {
                elapsed += Gdx.graphics.getDeltaTime();

                // A loop, so a long frame can pass through several steps. It always ends, because
                // a delay of 0 forces elapsed to 0.
                while (elapsed > frameDuration) {
                    if (remainingTurns > frozenTurns) {
                        --remainingTurns;
                        elapsed -= frameDuration;

                        frameDuration = CellAssets.getFlipDelay(remainingTurns);
                    } else {
                        elapsed = 0f;
                        frameDuration = 0f;
                    }
                }
            }

            return frameDuration != 0f;
        }

        /**
         * Reset the animation.
         */
        public void reset() {
            remainingTurns = frozenTurns;
            elapsed = 0f;
            frameDuration = 0f;
        }
    }

    /**
     * Tracks the cell assets.
     */
    private static class CellAssets implements AssetTask {
        public static Animation<TextureRegion> getBoxAnimation(int level) {
            Animation<TextureRegion> animation = null;

            if (level == 2) {
                // Slot 0 caches box2 and slot 1 caches box3. Any other level returns null.
                if (boxAnimations[0] == null) {
                    boxAnimations[0] = new Animation<TextureRegion>(0.1f,
                            Assets.getGameAtlas().findRegions("box2_animation"));

                }
                animation = boxAnimations[0];
            } else if (level == 3) {
                if (boxAnimations[1] == null) {
                    boxAnimations[1] = new Animation<TextureRegion>(0.1f,
                            Assets.getGameAtlas().findRegions("box3_animation"));
                }
                animation = boxAnimations[1];
            }

            return animation;
        }

        /**
         * Returns the modulo frame delay for the flip animation.
         *
         * @param frame the frame number
         * @return the time to wait before moving to the next frame
         */
        public static float getFlipDelay(int frame) {
            // Levels above 1 show each flip for 0.5 s. Otherwise it returns 0, which advance
            // treats as "no animation".
            return frame > 1 ? 0.5f : 0.0f;
        }

        /**
         * Returns the grid region.
         *
         * @param column column index
         * @param row    row index
         * @return the grid region
         */
        public static TextureRegion getGridRegion(int column, int row) {
            if (gridLight == null) {
                gridLight = Assets.getGameAtlas().findRegion("grid");
                gridDark = Assets.getGameAtlas().findRegion("grid") ;
            }

            // A checkerboard by parity: (0,0) and (1,1) get the first region, (1,0) gets the
            // second.
            return ((column ^ row) & 1) == 0 ? gridLight : gridDark;
        }

        /**
         * Returns the texture region for a frozen cell.
         *
         * @param frozen frozen level
         * @return cell texture region
         */
        public static TextureRegion getCellRegion(int frozen) {
            // Frozen level 1 to 3 maps to slots 0 to 2. The region is fetched from the atlas by
            // name and index only once.
            TextureRegion region = cellRegions[frozen - 1];

            if (region == null) {
                TextureAtlas.AtlasRegion atlasRegion = Assets.getGameAtlas().findRegion(
                        "cell", frozen);

                cellRegions[frozen - 1] = atlasRegion;

                region = atlasRegion;
            }

            return region;
        }

        /**
         * Returns the flipping frozen animation.
         *
         * @param index frozen level
         * @return the animation used to draw over the frozen spot
         */
        public static Animation<TextureRegion> getFlipAnimation(final int index) {
            Animation<TextureRegion> region = flipAnimations[index];

            if (region == null) {
                // Each frame of the flip sequence for this level is shown for 0.06 s.
                region = new Animation<TextureRegion>(0.06f, Assets.getGameAtlas().findRegions("flip_" + index));

                flipAnimations[index] = region;
            }

            return region;
        }

        /**
         * Returns the box prop.
         *
         * @return the region used to display the box prop
         */
        public static TextureRegion getPropBox() {
            if (propBox == null) {
                propBox = Assets.getGameAtlas().findRegion("prop_box");
            }

            return propBox;
        }

        /**
         * Returns the second box prop.
         *
         * @return the region used to display the second box prop
         */
        public static TextureRegion getPropBox2() {
            if (propBox2 == null) {
                propBox2 = Assets.getGameAtlas().findRegion("prop_box2");
            }

            return propBox2;
        }

        /**
         * Returns the third box prop.
         *
         * @return the region used to display the third box prop
         */
        public static TextureRegion getPropBox3() {
            if (propBox3 == null) {
                propBox3 = Assets.getGameAtlas().findRegion("prop_box3");
            }

            return propBox3;
        }

        /**
         * Returns the fragments used by the box breaking effect.
         *
         * @return regions used to display box breaking
         */
        public static Array<? extends TextureRegion> getPropBoxFragments1() {
            if (propBoxFragments1 == null) {
                propBoxFragments1 = Assets.getBoardAtlas().findRegions("prop_box_fragment_1");
            }

            return propBoxFragments1;
        }

        /**
         * Returns the fragments used by the second box breaking effect.
         *
         * @return regions used to display box breaking
         */
        public static Array<? extends TextureRegion> getPropBoxFragments2() {
            if (propBoxFragments2 == null) {
                propBoxFragments2 = Assets.getBoardAtlas().findRegions("prop_box_fragment_2");
            }

            return propBoxFragments2;
        }

        /**
         * Returns the fragments used by the third box breaking effect.
         *
         * @return regions used to display box breaking
         */
        public static Array<? extends TextureRegion> getPropBoxFragments3() {
            if (propBoxFragments3 == null) {
                propBoxFragments3 = Assets.getBoardAtlas().findRegions("prop_box_fragment_3");
            }

            return propBoxFragments3;
        }

        /**
         * Returns the chain special.
         *
         * @return the region used to display the chain special
         */
        public static TextureRegion getPropChain() {
            if (propChain == null) {
                propChain = Assets.getGameAtlas().findRegion("prop_chain");
            }

            return propChain;
        }

        /**
         * Returns the fragments used by the break chain effect.
         *
         * @return regions used to display chain breaking
         */
        public static Array<? extends TextureRegion> getPropChainFragments() {
            if (propChainFragments == null) {
                propChainFragments = Assets.getBoardAtlas().findRegions("prop_chain_fragment");
            }

            return propChainFragments;
        }

        /**
         * Returns the double score grid region.
         *
         * @return the region drawn over double score cells
         */
        public static TextureRegion getDoubleGrid() {
            if (doubleGrid == null) {
                doubleGrid = Assets.getLevelAtlas().findRegion("double_grid");
            }

            return doubleGrid;
        }

        /**
         * Returns the fragments used by the frozen cell breaking effect.
         *
         * @return regions used to display frozen cell breaking
         */
        public static Array<? extends TextureRegion> getFlipFragments() {
            if (flipFragments == null) {
                flipFragments = Assets.getBoardAtlas().findRegions("flip_fragment_1");
            }

            return flipFragments;
        }

        /**
         * Returns the ice prop.
         *
         * @return the region used to display the ice prop
         */
        public static TextureRegion getPropIce() {
            if (propIce == null) {
                propIce = Assets.getGameAtlas().findRegion("prop_ice");
            }

            return propIce;
        }

        /**
         * Returns the fragments used by the ice breaking effect.
         *
         * @return regions used to display ice breaking
         */
        public static Array<? extends TextureRegion> getPropIceFragments() {
            if (propIceFragments == null) {
                propIceFragments = Assets.getBoardAtlas().findRegions("prop_ice_fragment");
            }

            return propIceFragments;
        }

        /**
         * Box animations.
         */
        private static Animation<TextureRegion>[] boxAnimations = new Animation[2];

        /**
         * Cell texture regions.
         */
        private static TextureRegion[] cellRegions = new TextureRegion[3];

        /**
         * Grid texture region for even index cells.
         */
        private static TextureRegion gridLight;

        /**
         * Grid texture region for odd index cells.
         */
        private static TextureRegion gridDark;

        /**
         * Flipping animations.
         */
        private static Animation<TextureRegion>[] flipAnimations = new Animation[3];

        /**
         * Chain texture region.
         */
        private static TextureRegion propChain;

        /**
         * Ice texture region.
         */
        private static TextureRegion propIce;

        private static TextureRegion propBox;

        private static TextureRegion propBox2;

        private static TextureRegion propBox3;

        /**
         * Chain breaking texture regions.
         */
        private static Array<? extends TextureRegion> propChainFragments;

        /**
         * Ice breaking texture regions.
         */
        private static Array<? extends TextureRegion> propIceFragments;

        /**
         * Flip breaking texture regions.
         */
        private static Array<? extends TextureRegion> flipFragments;

        /**
         * Box breaking texture regions.
         */
        private static Array<? extends TextureRegion> propBoxFragments1;

        private static Array<? extends TextureRegion> propBoxFragments2;

        private static Array<? extends TextureRegion> propBoxFragments3;

        /**
         * Double score grid texture region.
         */
        private static TextureRegion doubleGrid;

        /**
         * {@inheritDoc}
         */
        @Override
        public void run() {
            // A dispose hook. Clearing the caches makes every getter fetch its region again from
            // the atlas on the next call.
            gridLight = null;
            gridDark = null;

            Arrays.fill(cellRegions, null);
            Arrays.fill(flipAnimations, null);

            propChain = null;
            propIce = null;

            propBox = null;
            propBox2 = null;
            propBox3 = null;

            propChainFragments = null;
            propIceFragments = null;

            propBoxFragments1 = null;
            propBoxFragments2 = null;
            propBoxFragments3 = null;

            Arrays.fill(boxAnimations, null);

            flipFragments = null;

            doubleGrid = null;
        }

        static {
            // Runs once, when CellAssets is first used, so the hook is registered a single time.
            Assets.addDisposeHook(new CellAssets());
        }
    }
}
