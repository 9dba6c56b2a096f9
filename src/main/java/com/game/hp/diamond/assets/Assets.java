/*
 * Wraps one shared libGDX AssetManager in static methods. createManager builds it and registers it
 * with Texture, and the queue methods only enqueue loads. update must then be polled until it
 * returns true, and only after that do the get methods find their assets. ensureInit does this
 * setup once, queueing every AudioManager sound path, three atlas files and whatever
 * ArcadeMapStage.loadAll adds. The glyph tables and audio caches in this package hold objects
 * taken from the manager, so disposeAll clears them before it disposes the manager.
 */
package com.game.hp.diamond.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.util.Log2;
import com.game.hp.diamond.scenes.arcade1.ArcadeMapStage;

import java.util.Iterator;

public class Assets {
    private static final TextureLoader.TextureParameter linearTextureParams = new TextureLoader.TextureParameter();
    private static final com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter fontParams;

    static {
        linearTextureParams.minFilter = Texture.TextureFilter.Linear;
        linearTextureParams.magFilter = Texture.TextureFilter.Linear;

        fontParams = new BitmapFontLoader.BitmapFontParameter();
        fontParams.minFilter = Texture.TextureFilter.Linear;
        fontParams.magFilter = Texture.TextureFilter.Linear;
    }

    /**
     * Null until createManager or ensureInit runs, and every queue and get method dereferences it,
     * so calling them earlier throws a NullPointerException. Only the error path in disposeAll
     * sets it back to null.
     */
    public static AssetManager manager;
    private static final Array<AssetTask> disposeHooks = new Array<AssetTask>();

    public static void queueSound(String file) {
        manager.load(file, Sound.class);
    }

    /**
     * Builds the texture from an internal file in the given pixel format without mipmaps and
     * outside the manager, so the caller owns it and must dispose it.
     */
    public static Texture loadTexture(String path, Pixmap.Format format) {
        FileHandle fh = Gdx.files.internal(path);
        Texture tex = new Texture(fh, format, false);
        tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        return tex;
    }

    /**
     * Releases the cached assets and the asset manager. If anything goes wrong
     * the error is logged and all references to the manager are dropped.
     */
    public static void disposeAll() {
        try {
            if (manager != null) {
                // Only the first registered hook runs; the assets are released only when no hook is registered
                Iterator<AssetTask> iterator = disposeHooks.iterator();
                if (iterator.hasNext()) {
                    iterator.next().run();
                } else {
                    // Now for the normal disposable assets
                    BackgroundManager.release();
                    // Each glyph table reset here is set to null, so its next measure or draw
                    // rebuilds it from the atlas of whatever manager is current then.
                    Numbers.reset();
                    Fonts.reset();
                    MapNumbers.unload();
                    FontsYellow.unload();
                    FontsWhite.unload();

                    TextureCache.clear();

                    NumbersBlackYellow.reset();
                    NumbersBlueWhite.reset();
                    // This drops the cached Sound references and disposes the playing Music; the
                    // Sound objects themselves belong to the manager and are freed by the dispose
                    // call next.
                    AudioManager.reset();
                    // The field still points at the disposed manager afterwards, so ensureInit
                    // will not build a new one; createManager has to be called again before
                    // anything is queued.
                    manager.dispose();
                }
            }
        } catch (Exception e) {
            Log2.logError(Assets.class, "AssetManager error " + e);
            // didn't dispose correctly? Remove all references!
            manager = null;
            Texture.setAssetManager(null);

        }
    }

    /**
     * Compares by identity, so two distinct task objects are both kept even if they would be
     * equal.
     */
    public static void addDisposeHook(AssetTask task) {
        // Don't add the same one twice...
        if (!disposeHooks.contains(task, true)) {
            disposeHooks.add(task);
        }
    }

    public static void queueTexture(String file) {
        manager.load(file, Texture.class, linearTextureParams);
    }

    public static void createManager() {
        manager = new AssetManager();
        Texture.setAssetManager(manager);
    }

    /**
     * Loads one step of the queue per call and returns true once everything queued is loaded; poll
     * it before calling any get method.
     */
    public static boolean update() {
        return manager.update();
    }

    public static void loadAtlases() {
        AudioManager.queueSounds();
        queueAtlas("atlas/rs_game.atlas");
        queueAtlas("atlas/rs_ui.atlas");
        queueAtlas("atlas/rs_effect.atlas");
        ArcadeMapStage.loadAll();
    }

    /**
     * The manager throws if the path was never queued or has not finished loading. Every atlas
     * getter below passes one of the three paths queued in loadAtlases.
     */
    public static TextureAtlas getAtlas(String path) {
        return manager.get(path, TextureAtlas.class);
    }

    public static TextureAtlas getUiAtlas() {
        return getAtlas("atlas/rs_ui.atlas");
    }

    public static Sound getSound(String key) {
        return manager.get(key, Sound.class);
    }

    public static Texture getTexture(String key) {
        return manager.get(key, Texture.class);
    }

    public static void queueAtlas(String path) {
        manager.load(path, TextureAtlas.class);
    }

    /**
     * Does nothing when a manager exists, even one that disposeAll has already disposed.
     */
    public static void ensureInit() {
        if (manager == null) {
            createManager();
            loadAtlases();
        }
    }

    public static Texture loadTextureDirect(String path) {
        Texture ret = new Texture(path);
        ret.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        return ret;
    }

    public static TextureAtlas getMenuAtlas() {
        return getUiAtlas();
    }

    public static TextureAtlas getGameAtlas() {
        return getAtlas("atlas/rs_ui.atlas");
    }

    public static TextureAtlas getEffectAtlas() {
        return getAtlas("atlas/rs_game.atlas");
    }

    public static TextureAtlas getBoardAtlas() {
        return getAtlas("atlas/rs_effect.atlas");
    }

    public static TextureAtlas getLevelAtlas() {
        return getAtlas("atlas/rs_game.atlas");
    }

    public static TextureAtlas getSpriteAtlas() {
        return getAtlas("atlas/rs_game.atlas");
    }

    public static TextureAtlas getPanelAtlas() {
        return getAtlas("atlas/rs_game.atlas");
    }

    public static TextureAtlas getUiAtlasInternal() {
        return getAtlas("atlas/rs_ui.atlas");
    }

    static TextureAtlas getGameAtlasInternal() {
        return getAtlas("atlas/rs_game.atlas");
    }

    public static TextureAtlas getOverlayAtlas() {
        return getAtlas("atlas/rs_ui.atlas");
    }
}
