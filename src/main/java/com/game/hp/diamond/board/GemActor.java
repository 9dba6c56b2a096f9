/*
 * Represents one pooled gem on the board as a scene2d actor whose look comes from a pooled
 * GemVisual chosen by its mode. Runtime state sits in a bit set of flags (highlighted, marked,
 * frozen, exploding, selected, busy) plus a lock count. Each frame act runs queued actions and,
 * for an exploding gem, calls finishIfReady once no locks are held. That call either frees a plain
 * gem or turns it into its special type. Delayed actions such as SwapAction, ClearAction and
 * WaitAction do the locking, swapping, clearing and unlocking. encode and create pack a gem into a
 * 13-bit int and rebuild it for saving and restoring the board.
 */
package com.game.hp.diamond.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import com.game.hp.diamond.assets.AssetTask;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.rules.GemSwap;
import com.game.hp.diamond.rules.scoring.ScoreKeeper;
import com.game.hp.diamond.rules.effect.FragmentEffect;
import com.game.hp.diamond.rules.effect.MatchResolver;
import com.game.hp.diamond.scenes.actions.OneShotAction;

import java.util.Arrays;

/**
 * Instances are meant to come from obtain and go back through free. Pools.free calls reset, which
 * detaches the gem from its cell and its parent.
 */
public class GemActor extends Actor implements Pool.Poolable
{
    /**
     * Draws the gem's atlas region centred in the 60×60 actor. After onSpawn it also plays a
     * one-shot flame tinted with the colour for the gem type.
     */
    public static class BasicGem extends GemVisual
    {
        /**
         * Indexed by gemType in render, so eight entries cover types 0..7. Type 7, which setMode
         * forces for mode 4 and for special gems, maps to white.
         */
        private static final Color[] colors;

        static
        {
            colors = new Color[] { colorOf(0x0F, 0x53, 0xCD),
                    colorOf(0x93, 0x19, 0x9E), colorOf(0xBA, 0x2B, 0x03),
                    colorOf(0x3F, 0x85, 0x23), colorOf(0xD5, 0x95, 0x11),
                    colorOf(0x08, 0x73, 0x8A), colorOf(0x65, 0x65, 0x01),
                    Color.WHITE };
        }

        Animation<TextureRegion> effectAnim;
        private TextureRegion texture;
        private float regionHeight;
        private float regionWidth;
        private float offsetX, offsetY;
        private boolean animating = false;
        private float stateTime = 0;

        /**
         * Converts 0–255 channels to the 0..1 range Color uses, with full alpha: 0xFF gives 1.0
         * and 0x80 gives about 0.502.
         */
        private static Color colorOf(final int r, final int g, final int b)
        {
            return new Color((float) r / 255, (float) g / 255, (float) b / 255,
                    1);
        }

        @Override
        public void load()
        {
            // The indexed lookup selects the "gem" region whose index equals the gem type.
            setTexture(Assets.getSpriteAtlas().findRegion("gem",
                    owner.getGemType()));
        }

        @Override
        public void onSpawn()
        {
            animating = true;
            effectAnim = AnimationCache.flameAnimGetter();
        }

        @Override
        public void render(final Batch batch)
        {
            drawRegion(batch, texture, offsetX, offsetY, regionWidth,
                    regionHeight);
            // effectAnim is set only by onSpawn, so a gem that was never spawned draws just its
            // texture.
            if (effectAnim != null)
            {
                stateTime += Gdx.graphics.getDeltaTime();
                // The tint is left on the batch. GemActor.draw restores the saved packed colour
                // after render returns.
                batch.setColor(colors[owner.getGemType()]);
                TextureRegion f = effectAnim.getKeyFrame(stateTime);

                // The frame is drawn at the owner's position plus the centring offset, with the
                // gem region's size.
                batch.draw(
                        f,
                        offsetX + owner.getX(),
                        offsetY + owner.getY(),
                        regionWidth,
                        regionHeight);
            }
            // The flame plays in NORMAL mode, so it finishes after frame count × 0.05 s. Clearing
            // it here makes it play once per onSpawn.
            if (effectAnim != null && effectAnim.isAnimationFinished(stateTime))
            {
                animating = false;
                effectAnim = null;
                stateTime = 0;
            }
        }

        /**
         * Centres the region in the owner: a 50-pixel-wide region in the 60-pixel actor gives
         * offsetX = (60 - 50) / 2 = 5. owner must already be set, which setVisual does before
         * load.
         */
        protected final void setTexture(final TextureRegion texture)
        {
            this.texture = texture;
            regionWidth = texture.getRegionWidth();
            regionHeight = texture.getRegionHeight();
            offsetX = (owner.getWidth() - regionWidth) / 2;
            offsetY = (owner.getHeight() - regionHeight) / 2;
        }

        @Override
        public void reset()
        {
            super.reset();
            this.texture = null;
        }
    }

    /**
     * Lazily created effect animations shared by the gem visuals.
     */
    private static class AnimationCache implements AssetTask
    {
        static
        {
            Assets.addDisposeHook(new AnimationCache());
        }

        private static Animation<TextureRegion> sparkAnim;
        private static Animation<TextureRegion> flameAnim;
        private static Animation<TextureRegion> flameLoopAnim;
        private static Animation<TextureRegion> hyperAnim;
        private static Animation<TextureRegion> lightningAnim;
        private static Animation<TextureRegion> object1Anim;
        private static Animation<TextureRegion> object2Anim;

        public static Animation<TextureRegion> flameAnimGetter()
        {
            if (flameAnim == null)
            {
                // 0.05 s per frame in NORMAL mode, so BasicGem can detect the end of the flame and
                // stop drawing it.
                flameAnim = new Animation<TextureRegion>(0.05f, Assets.getSpriteAtlas().findRegions("flame_fx")
                        , Animation.PlayMode.NORMAL);
            }
            return flameAnim;
        }

        public static Animation<TextureRegion> flameLoopAnimGetter()
        {
            if (flameLoopAnim == null)
            {
                flameLoopAnim = new Animation<TextureRegion>(0.1f, Assets.getSpriteAtlas().findRegions(
                        "flame_fx_ani"), Animation.PlayMode.LOOP);
            }
            return flameLoopAnim;
        }

        public static Animation<TextureRegion> hyperAnimGetter()
        {
            if (hyperAnim == null)
            {
                hyperAnim = new Animation<TextureRegion>(0.1f, Assets.getSpriteAtlas().findRegions("hyper_fx"),
                        Animation.PlayMode.LOOP);
            }
            return hyperAnim;
        }

        public static Animation<TextureRegion> lightningAnimGetter()
        {
            if (lightningAnim == null)
            {
                lightningAnim = new Animation<TextureRegion>(0.1f, Assets.getSpriteAtlas().findRegions("lightning_fx"),
                        Animation.PlayMode.LOOP);
            }
            return lightningAnim;
        }

        public static Animation<TextureRegion> object1AnimGetter()
        {
            if (object1Anim == null)
            {
                object1Anim = new Animation<TextureRegion>(0.1f, Assets.getSpriteAtlas().findRegions("object1_fx"),
                        Animation.PlayMode.NORMAL);
            }
            return object1Anim;
        }

        public static Animation<TextureRegion> object2AnimGetter()
        {
            if (object2Anim == null)
            {
                object2Anim = new Animation<TextureRegion>(0.1f, Assets.getSpriteAtlas().findRegions("object2_fx"),
                        Animation.PlayMode.NORMAL);
            }
            return object2Anim;
        }

        @Override
        public void run()
        {
            // Only references are dropped here, and each getter rebuilds its animation when next
            // asked.
            flameLoopAnim = null;
            lightningAnim = null;
            sparkAnim = null;
            object1Anim = null;
            object2Anim = null;
            flameAnim = null;
            hyperAnim = null;
        }
    }

    /**
     * A delayed action that bursts the gem into fragments and hides it, without removing it from
     * its cell.
     */
    private static class ClearAction extends OneShotAction
    {
        private int removeType;

        public void setRemoveType(final int removeType)
        {
            this.removeType = removeType;
        }

        @Override
        public void run()
        {
            GemActor actor = (GemActor) target;
            FragmentEffect.showFragments(actor);
            actor.setVisible(false);
            // A removeType of -1 hides the gem without reporting a score.
            if (removeType != -1)
            {
                ScoreKeeper.onItemScored(actor, removeType);
            }
        }
    }

    /**
     * Draws the gem with an hour hand and a minute hand driven by a running angle counted in
     * seconds.
     */
    private static class ClockGem extends SpecialGem
    {
        private TextureRegion hourTexture;
        private TextureRegion minuteTexture;
        /**
         * A new instance starts at a random point in [0, 24). A reset instance taken from the pool
         * starts at 0.
         */
        private float angle = MathUtils.random(24f);

        @Override
        public void load()
        {
            super.load();
            hourTexture = Assets.getSpriteAtlas().findRegion("clock_hour");
            minuteTexture = Assets.getSpriteAtlas().findRegion("clock_minute");
        }

        @Override
        public void render(final Batch batch)
        {
            super.render(batch);
            angle += Gdx.graphics.getDeltaTime();
            // The hour hand turns once every 24 s and the minute hand once every 2 s. With angle =
            // 7, hourAngle = 7 / 24 × 360 = 105 and minuteAngle = (7 % 2) / 2 × 360 = 180.
            float hourAngle = (angle % 24.0f) / 24.0f * 360.0f;
            float minuteAngle = (angle % 2) / 2 * 360;

            // Subtracting the remainder mod 6 snaps each hand to 6-degree ticks (105 becomes 102),
            // and negating turns it clockwise, since scene2d rotation runs counter-clockwise.
            drawRotated(batch, hourTexture, 27f, 28f, 5f, 24f, -(hourAngle
                    - hourAngle % 6f));
            drawRotated(batch, minuteTexture, 28f, 27.5f, 6f, 29f,
                    -(minuteAngle - minuteAngle % 6));

        }

        @Override
        public void reset()
        {
            super.reset();
            hourTexture = null;
            minuteTexture = null;
            angle = 0;
        }
    }

    /**
     * A pooled renderer bound to one GemActor. setVisual sets owner before calling load, and reset
     * drops owner so a pooled visual holds no gem.
     */
    public abstract static class GemVisual implements Pool.Poolable
    {
        public GemActor owner;

        protected void drawRegion(final Batch batcher,
                final TextureRegion region, final float dx, final float dy,
                final float w, final float h)
        {
            SpriteDrawer.drawActorRegion(batcher, owner,
                    region, dx, dy, w, h);
        }

        protected void drawRotated(final Batch batcher,
                final TextureRegion region, final float originX,
                final float originY, final float dw, final float dh,
                final float rotation)
        {
            SpriteDrawer.drawActorRegionRotated(batcher,
                    owner,
                    region, originX, originY, dw, dh, rotation);
        }

        public abstract void load();

        public void onSpawn()
        {

        }

        public abstract void render(final Batch batcher);

        @Override
        public void reset()
        {
            owner = null;
        }
    }

    /**
     * Draws the gem texture, then a looping flame at 72×71 offset by (-6, -5), so the flame spills
     * past the 60×60 cell.
     */
    private static class HoverGem extends BasicGem
    {
        private Animation<TextureRegion> hoverAnim;
        private float time;

        @Override
        public void load()
        {
            // Sets the same indexed gem region BasicGem.load would, then adds the looping flame.
            setTexture(Assets.getSpriteAtlas().findRegion("gem",
                    owner.getGemType()));
            hoverAnim = AnimationCache.flameLoopAnimGetter();
        }

        @Override
        public void render(final Batch batch)
        {
            super.render(batch);
            time += Gdx.graphics.getDeltaTime();
            drawRegion(batch, hoverAnim.getKeyFrame(time), -6f, -5f, 72, 71);
        }

        @Override
        public void reset()
        {
            super.reset();
            hoverAnim = null;
            time = 0;
        }
    }

    /**
     * Draws only the looping hyper animation over the full 60×60 area, with no gem texture under
     * it.
     */
    private static class HyperGem extends GemVisual
    {
        private Animation<TextureRegion> hyperAnim;
        private float time;

        @Override
        public void load()
        {
            hyperAnim = AnimationCache.hyperAnimGetter();
        }

        @Override
        public void render(final Batch batch)
        {
            time += Gdx.graphics.getDeltaTime();
            Color color = batch.getColor();
            batch.setColor(color);
            drawRegion(batch, hyperAnim.getKeyFrame(time), 0f, 0f, 60, 60);
        }

        @Override
        public void reset()
        {
            super.reset();
            time = 0;
            hyperAnim = null;

        }
    }

    /**
     * Mode 2 and mode 3 both use this visual. It draws a 60×26 lightning strip across the gem,
     * turned by 90 degrees for mode 3.
     */
    private static class LightningGem extends BasicGem
    {
        private Animation<TextureRegion> lightningAnim;
        private float time;
        private Animation<TextureRegion> extraAnim;
        private Animation<TextureRegion> frames[] = new Animation[7];

        @Override
        public void load()
        {
            super.load();
            lightningAnim = AnimationCache.lightningAnimGetter();
        }

        @Override
        public void render(final Batch batch)
        {
            super.render(batch);
            time += Gdx.graphics.getDeltaTime();
            // Mode 3 draws the lightning turned by 90 degrees
            if (owner.getMode() == 3)
            {
                drawRotated(batch, lightningAnim.getKeyFrame(time), 0f, 17f, 60,
                        26, 90);
            } else
            {
                drawRegion(batch, lightningAnim.getKeyFrame(time), 0f, 17f, 60,
                        26);
            }

        }

        @Override
        public void reset()
        {
            super.reset();
            lightningAnim = null;
            time = 0;
            Arrays.fill(frames, null);
            extraAnim = null;
        }
    }

    /**
     * Shows a fixed "object1" texture, and after every 5 s of its own clock plays the object1
     * animation once over it.
     */
    private static class Object1Gem extends BasicGem
    {
        private Animation<TextureRegion> anim;
        private float time;

        @Override
        public void load()
        {
            setTexture(Assets.getSpriteAtlas().findRegion("object1"));
            anim = AnimationCache.object1AnimGetter();
        }

        @Override
        public void render(final Batch batch)
        {
            super.render(batch);
            time += Gdx.graphics.getDeltaTime();
            if (time >= 5)
            {
                // The animation runs on time past 5 s: at time 5.3 it shows the frame for 0.3 s.
                float aniTime = time - 5;
                drawRegion(batch, anim.getKeyFrame(aniTime), 0f, 0f,
                        60f, 60f);
                if (anim.isAnimationFinished(aniTime))
                {
                    // Once the animation ends, 5 s is taken off the clock. With a 0.5 s animation
                    // the clock drops from 5.5 to 0.5, so the next playback starts 4.5 s later.
                    time -= 5;
                }
            }

        }

        @Override
        public void reset()
        {
            super.reset();
            anim = null;
            time = 0;
        }
    }

    /**
     * Works like Object1Gem, using the "object2" texture and animation.
     */
    private static class Object2Gem extends BasicGem
    {
        private Animation<TextureRegion> anim;
        private float time;

        @Override
        public void load()
        {
            setTexture(Assets.getSpriteAtlas().findRegion("object2"));
            anim = AnimationCache.object2AnimGetter();
        }

        @Override
        public void render(final Batch batch)
        {
            super.render(batch);
            time += Gdx.graphics.getDeltaTime();
            if (time >= 5)
            {
                float aniTime = time - 5;
                drawRegion(batch, anim.getKeyFrame(aniTime), 0f, 0f,
                        60f, 60f);
                if (anim.isAnimationFinished(aniTime))
                {
                    time -= 5;
                }
            }

        }

        @Override
        public void reset()
        {
            super.reset();
            anim = null;
            time = 0;
        }
    }

    /**
     * Base for visuals that draw the plain gem region for the gem type and add their own overlay
     * on top.
     */
    private abstract static class SpecialGem extends BasicGem
    {
        @Override
        public void load()
        {
            setTexture(Assets.getSpriteAtlas().findRegion("gem",
                    owner.getGemType()));
        }
    }

    /**
     * Draws the gem, then a static 50×26 region and a small 15×15 animated frame above it, both
     * taken from fields that reset clears.
     */
    private static class SparkGem extends SpecialGem
    {
        private Animation<TextureRegion> sparkAnim;
        private TextureRegion sparkRegion;
        private float time;

        @Override
        public void load()
        {
            super.load();
        }

        @Override
        public void render(final Batch batch)
        {
            super.render(batch);
            time += Gdx.graphics.getDeltaTime();
            drawRegion(batch, sparkRegion, 2f, 17f, 50, 26);
            drawRegion(batch, sparkAnim.getKeyFrame(time), -5f, 20f, 15, 15);
        }

        @Override
        public void reset()
        {
            super.reset();
            sparkRegion = null;
            sparkAnim = null;
            time = 0;
        }
    }

    /**
     * A delayed action that resolves a selection between its target and another gem. Both gems
     * hold a lock from setPair until run, which keeps finishIfReady from finishing either of them
     * in between.
     */
    private static class SwapAction extends OneShotAction
    {
        private GemActor other;

        public void setPair(final GemActor src,
                final GemActor other)
        {
            this.other = other;
            // With no partner nothing is locked, and run then skips the matching unlocks.
            if (other != null)
            {
                other.lock();
                src.lock();
            }
        }

        @Override
        public void reset()
        {
            super.reset();
            other = null;
        }

        @Override
        public void run()
        {
            MatchResolver.resolveOnSelect((GemActor) target,
                    other);
            if (other != null)
            {
                other.unlock();
                ((GemActor) target).unlock();
            }
        }
    }

    /**
     * Gives back one lock when its delay ends. It takes no lock itself, so lockAndWait takes the
     * lock before scheduling it.
     */
    private static class WaitAction extends OneShotAction
    {
        @Override
        public void run()
        {
            ((GemActor) target).unlock();
        }
    }

    /**
     * Cleared by resetState, and not read elsewhere in this class.
     */
    public com.game.hp.diamond.rules.MatchResolver resolver;

    /**
     * Built lazily in draw from the current mode, and dropped whenever the mode changes or the
     * state resets.
     */
    public GemVisual visual;

    /**
     * The swap pairing used by getPartner. It is cancelled when the gem resets or when a plain gem
     * finishes exploding.
     */
    public GemSwap link;
    private Cell cell;
    private int gemType;
    /**
     * Seconds accumulated in act. It goes back to 0 in resetState and when a frozen gem thaws.
     */
    private float elapsed;
    // Bits: 1 highlighted, 2 marked, 4 frozen, 8 exploding, 16 selected, 32 busy
    private int flags;

    /**
     * The mode an exploding gem takes on when it finishes. 0 means the gem is removed and freed.
     */
    private int specialType;
    /**
     * Outstanding locks. finishIfReady does nothing while this is above zero.
     */
    private int lockCount;

    /**
     * Chooses the visual. Modes 4, 14 and 15 also force gemType to 7.
     */
    private int mode;

    public GemActor()
    {
        // Origin at the centre so scaling and rotation keep the gem in place within its 60×60
        // cell.
        setSize(60, 60);
        setOrigin(30, 30);
    }

    private void clearFlag(final int flag)
    {
        flags &= ~flag;
    }

    /**
     * Null-safe wrappers let callers pass an empty cell's gem directly.
     */
    public static boolean canFall(GemActor actor)
    {
        return actor != null && actor.canFallNow();
    }

    public static boolean canMatch(
            GemActor actor)
    {
        return actor != null && actor.isMatchable();
    }

    public static boolean canSwap(
            GemActor a,
            GemActor b)
    {
        return MatchResolver.canCombine(a, b);
    }

    /**
     * Encodes the state of a gem into an int, or -1 when nothing is kept.
     * <p>
     * b0-b3 - Gem type
     * </p>
     * <p>
     * b4-b7 - Mode
     * </p>
     * <p>
     * b8-b11 - Special type
     * </p>
     * <p>
     * b12 - Exploding
     * </p>
     */
    static int encode(
            final GemActor actor)
    {
        // An exploding gem with no special type, whose mode is 0 or which is busy, is about to
        // vanish, so it is saved as an empty cell.
        int res = -1;
        if (actor.isExploding()
                && ((actor.mode == 0) || actor.hasAllFlags(32)))
        {
            if (actor.specialType == 0)
            {
                return -1;
            }
        }
        // Each field keeps only 4 bits, so values above 15 wrap: 17 would be stored as 1.
        int type = actor.gemType & 0xF;
        int mode = actor.mode & 0xF;
        int special = actor.specialType & 0xF;
        boolean exploding = actor.isExploding();
        // An exploding gem is saved in its final form. With gemType 3, mode 0 and special 2 it
        // becomes mode 2, not exploding: 3 | 2 << 4 | 2 << 8 = 547. With gemType 3, mode 1 and
        // special 0, not busy, the bit stays: 3 | 16 | 4096 = 4115.
        if (exploding)
        {
            if (mode == 0)
            {
                exploding = false;
                mode = special;
            } else if (mode == 4)
            {
                exploding = false;
            }
        }
        res = type | (mode << 4) | (special << 8);
        if (exploding)
        {
            res |= (1 << 12);
        }
        return res;
    }

    /**
     * Creates a new gem instance initialized with the data passed as argument.
     * 
     * @param data See {@link GemActor#encode(GemActor)}.
     * @return the gem, or null when data is -1
     */
    static GemActor create(final int data)
    {
        // -1 is the empty-cell code written by encode and saveGrid.
        if (data == -1)
        {
            return null;
        }
        int type = data & 0xF;
        int mode = (data >> 4) & 0xF;
        int special = (data >> 8) & 0xF;
        boolean exploding = (data & (1 << 12)) != 0;
        GemActor res = obtain();
        res.setGemType(type);
        // setMode runs after setGemType, so modes 4, 14 and 15 replace the decoded type with 7.
        res.setMode(mode);
        res.setSpecialType(special);
        if (exploding)
        {
            res.setExploding(true);
        }
        // An exploding gem with a mode is scheduled to resolve with no partner on its next act.
        // swapWith still skips special modes and busy gems.
        if (exploding && mode != 0)
        {
            res.swapWith(0, null);
        }
        return res;
    }

    public static GemActor obtain()
    {
        // Reuses a freed gem from the pool or constructs a new one.
        return Pools.obtain(GemActor.class);
    }

    public static void free(
            GemActor actor)
    {
        // The pool calls reset, which empties the gem's cell, detaches it from its parent and
        // clears its state.
        Pools.free(actor);
    }

    public static boolean isActive(
            final GemActor object)
    {
        // This delegates to isFree, which is true when none of selected, marked or exploding is
        // set.
        return object != null && object.isFree();
    }

    public static boolean isMovable(
            GemActor actor)
    {
        return actor != null && actor.isMovableNow();
    }

    /**
     * Marks both gems busy when the resolver accepts the pair.
     * 
     * @return true if the pair was accepted, false otherwise.
     */
    public static boolean trySwap(
            final GemActor a,
            final GemActor b)
    {
        // Both gems get the busy bit only when applySwap accepts the pair, and nothing changes
        // otherwise.
        boolean res = false;
        if (MatchResolver.applySwap(a, b))
        {
            a.setFlag(32);
            b.setFlag(32);
            res = true;
        }
        return res;
    }

    @Override
    public void act(final float delta)
    {
        // super.act runs due actions first, so an unlock from a WaitAction or SwapAction this
        // frame is counted before finishIfReady checks the locks.
        super.act(delta);
        elapsed += delta;
        if (isExploding())
        {
            finishIfReady();
        }
    }

    /**
     * Runs a pooled action of the given type after the delay.
     */
    public void addActionOf(final float delay, final Class type)
    {
        // Actions.action takes a pooled instance of the given action class.
        runAfter(delay, Actions.action(type));
    }

    public void clearAfter(final float seconds, final int removeType)
    {
        // The clear happens after the delay, through ClearAction, and the gem stays in its cell.
        ClearAction action = Actions.action(ClearAction.class);
        action.setRemoveType(removeType);
        runAfter(seconds, action);
    }

    /**
     * Unlocks the gem once the delay (in seconds) has passed.
     */
    public void delay(final float seconds)
    {
        addActionOf(seconds, WaitAction.class);
    }

    public void requestSwap(
            final GemActor other)
    {
        // The busy bit blocks a second request. In this class only resetState clears it.
        if (hasAllFlags(32) == false)
        {
            setFlag(32);
            MatchResolver.resolveOnSelect(this, other);
        }
    }

    /**
     * Called every frame while the gem is exploding and does nothing until all locks are released.
     * A plain gem (special type 0) is unlinked, detached, taken off its cell and returned to the
     * pool. Any other gem plays the sound for its special type, takes that type as its mode and
     * resets, which clears the exploding bit so it stays on the board.
     */
    private void finishIfReady()
    {
        if (lockCount > 0)
        {
            // Gem still busy
            return;
        }
        if (specialType == 0)
        {
            if (this.link != null)
            {
                link.cancel();
            }
            remove();
            cell.setGem(null);
            // A non-special gem is by default destroyed
            free(this);
            return;
        }
        switch (specialType)
        {
        case 1:
            AudioManager.playSound(AudioManager.SFX_ADD_FLAME);
            break;
        case 2:
            AudioManager.playSound(AudioManager.SFX_ADD_LIGHTNING);
            break;
        case 3:
            AudioManager.playSound(AudioManager.SFX_ADD_LIGHTNING);
            break;
        case 4:
            AudioManager.playSound(AudioManager.SFX_ADD_HYPER);
            break;
        default:
            break;
        }
        // The mode must be set before resetState, which zeroes specialType.
        setMode(specialType);
        resetState();
    }

    /**
     * Returns the x coordinate of the gem center.
     */
    public float getCenterX()
    {
        return getX() + 30;
    }

    /**
     * Returns the y coordinate of the gem center.
     */
    public float getCenterY()
    {
        return getY() + 30;
    }

    public GameBoard getBoard()
    {
        // The cell's listener is the board. A gem outside any cell has none.
        return cell != null ? cell.getListener() : null;
    }

    public Cell getCell()
    {
        return cell;
    }

    public float getElapsed()
    {
        return elapsed;
    }

    public int getGemType()
    {
        return gemType;
    }

    public int getRow()
    {
        return cell != null ? cell.getRow() : -1;
    }

    public int getColumn()
    {
        return cell != null ? cell.getColumn() : -1;
    }

    public int getMode()
    {
        return mode;
    }

    /**
     * The gem partner is the other gem configured in the swap links.
     */
    public GemActor getPartner()
    {
        // An unlinked gem is its own partner, and a linked gem returns whichever linked gem it is
        // not.
        return link != null ? (link.getFirstGem() == this ? link.getSecondGem()
                : link.getFirstGem()) : this;
    }

    /**
     * hasAllFlags needs every bit in the mask, while hasFlag accepts any one of them. For
     * single-bit masks the two agree.
     */
    private boolean hasAllFlags(final int mask)
    {
        return (flags & mask) == mask;
    }

    private boolean hasFlag(final int mask)
    {
        return (flags & mask) != 0;
    }

    public boolean isExploding()
    {
        return hasAllFlags(8);
    }

    public boolean isFree()
    {
        // The mask 26 is 16 + 2 + 8: selected, marked or exploding.
        return !hasFlag(26);
    }

    public boolean isFrozen()
    {
        return hasAllFlags(4);
    }

    public boolean isHighlighted()
    {
        return hasAllFlags(1);
    }

    public boolean isMarked()
    {
        return hasAllFlags(2);
    }

    public boolean isMatchable()
    {
        // The mask 28 is 16 + 4 + 8: selected, frozen or exploding.
        return !hasFlag(28) && mode != 4
                && isSpecial() == false;
    }

    public boolean isMovableNow()
    {
        // The same mask as isFree, so frozen gems can move but marked ones cannot. Hyper and
        // special gems never move.
        return !hasFlag(26) && mode != 4
                && isSpecial() == false;
    }

    public boolean canFallNow()
    {
        // The mask 30 covers selected, marked, frozen and exploding.
        return !hasFlag(30);
    }

    public boolean isSelected()
    {
        return hasAllFlags(16);
    }

    /**
     * Returns true if gem is a special gem (Object1 or Object2)
     */
    public boolean isSpecial()
    {
        // Modes 14 and 15 pair with Object1Gem and Object2Gem in draw.
        return mode == 14 || mode == 15;
    }

    void setCell(final Cell cell)
    {
        this.cell = cell;
    }

    /**
     * Resets the internal states, animation and any other effects, but does not
     * change the gem type and does not change the cell.
     */
    private void resetState()
    {
        // Clearing all flags also drops the busy and exploding bits.
        flags = 0;
        elapsed = 0;
        if (link != null)
        {
            link.cancel();
        }
        resolver = null;
        // Frees the visual back to its pool, and the next draw builds one for the current mode.
        setVisual(null);
        setVisible(true);
        setColor(Color.WHITE);
        setScale(1f);
        specialType = 0;
        lockCount = 0;
        // lockCount is zeroed before the pending actions are dropped, so a queued WaitAction or
        // SwapAction cannot later unlock past zero.
        clearActions();
    }

    public void lock()
    {
        lockCount++;
    }

    public void setExploding(final boolean value)
    {
        if (value)
        {
            setFlag(8);
        } else
        {
            clearFlag(8);
        }
    }

    public void setFrozen(final boolean frozen)
    {
        if (frozen)
        {
            setFlag(4);
        } else if (isFrozen())
        {
            // Only a frozen gem's elapsed time restarts, so unfreezing an unfrozen gem keeps its
            // timer.
            clearFlag(4);
            elapsed = 0;
        }
    }

    void setGemType(final int gemType)
    {
        this.gemType = gemType;
        // Reloads the visual so its texture matches the new type.
        refreshVisual();
    }

    public void setHighlighted(final boolean value)
    {
        if (value)
        {
            setFlag(1);
        } else
        {
            clearFlag(1);
        }
    }

    public void setMarked(final boolean value)
    {
        if (value)
        {
            setFlag(2);
        } else
        {
            clearFlag(2);
        }
    }

    /**
     * Type of custom effect
     */
    public void setMode(final int mode)
    {
        // The visual is dropped only when the mode really changes, and draw then builds the
        // matching one.
        if (this.mode != mode)
        {
            this.mode = mode;
            setVisual(null);
        }
        // Type 7 selects the last BasicGem colour, white.
        if (mode == 4 || isSpecial())
        {
            gemType = 7;
        }
    }

    public void setSelected(final boolean value)
    {
        if (value)
        {
            setFlag(16);
        } else
        {
            clearFlag(16);
        }
    }

    public void setSpecialType(final int specialType)
    {
        this.specialType = specialType;
    }

    public void setVisual(final Class clazz)
    {
        // Asking for the class already in use keeps the current instance and its animation time.
        if (visual == null || visual.getClass() != clazz)
        {
            if (visual != null)
            {
                Pools.free(visual);
            }
            if (clazz == null)
            {
                visual = null;
            } else
            {
                visual = (GemVisual) Pools.obtain(clazz);
                // owner is set before load because load reads the owner's size and gem type.
                visual.owner = this;
                visual.load();
            }
        }
    }

    private void setFlag(final int mask)
    {
        flags |= mask;
    }

    public void swapWith(
            final float delay,
            final GemActor target)
    {
        // Only a gem that is not busy, has a non-zero mode and is not special starts a swap. It
        // turns busy at once and the SwapAction runs after the delay.
        if (this.hasAllFlags(32) == false && this.mode != 0
                && this.isSpecial() == false)
        {
            setFlag(32);
            SwapAction swap = Actions.action(SwapAction.class);
            swap.setPair(this, target);
            runAfter(delay, swap);
        }
    }

    public void refreshVisual()
    {
        if (visual != null)
        {
            visual.load();
        }
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha)
    {
        if (visual == null)
        {
            // The visual is picked from the mode at draw time. Modes 2 and 3 share LightningGem,
            // which checks the mode itself to set its orientation, and any other mode, 0 included,
            // uses BasicGem.
            switch (mode)
            {
            case 1:
            {
                setVisual(HoverGem.class);
                break;
            }
            case 2:
            {
                setVisual(LightningGem.class);
                break;
            }
            case 3:
            {
                setVisual(LightningGem.class);
                break;
            }
            case 4:
            {
                setVisual(HyperGem.class);
                break;
            }
            case 8:
            {
                setVisual(ClockGem.class);
                break;
            }
            case 9:
            {
                setVisual(SparkGem.class);
                break;
            }
            case 14:
            {
                setVisual(Object1Gem.class);
                break;
            }
            case 15:
            {
                setVisual(Object2Gem.class);
                break;
            }
            default:
            {
                setVisual(BasicGem.class);
                break;
            }
            }
        }
        // The batch colour is saved, tinted with the actor colour and parent alpha, and restored
        // after rendering, so a tint a visual leaves behind does not reach the next actor.
        float oldColor = batch.getColor().toFloatBits();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b,
                color.a * parentAlpha);
        visual.render(batch);
        batch.setPackedColor(oldColor);
    }

    @Override
    public void reset()
    {
        // Called by Pools.free. The mode is zeroed directly, without setMode, and resetState then
        // frees the visual.
        gemType = 0;
        mode = 0;
        if (cell != null)
        {
            cell.setGem(null);
        }
        remove();
        resetState();
    }

    /**
     * Locks the gem and unlocks it again after the given duration.
     */
    public void lockAndWait(final float duration)
    {
        // The lock is taken now and released by a WaitAction once duration seconds have passed.
        lock();
        delay(duration);
    }

    public void unlock()
    {
        // There is no lower bound. Every unlock must match an earlier lock.
        lockCount--;
    }

    public void runAfter(final float delay, final Action action)
    {
        // The action is wrapped in a delay, so it runs only after delay seconds of act time on
        // this actor.
        addAction(Actions.delay(delay, action));
    }

    public void moveToEffectLayer()
    {
        // Hands the gem to the board's addPiece, and does nothing for a gem that has no cell.
        GameBoard view = getBoard();
        if (view != null)
        {
            view.addPiece(this);
        }
    }
}
