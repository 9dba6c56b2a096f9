/*
 * Maps integer ids to sound and music files and plays them through libGDX. During
 * Assets.loadAtlases, queueSounds enqueues every sound path on the shared manager, and loadSound
 * later fetches each loaded Sound once and caches it by id. Music bypasses the manager: one
 * looping track at a time is streamed from its file and disposed before another is created.
 * Playback checks the musicOn and soundOn flags in DiamondGame.gameData at call time, and
 * Assets.disposeAll calls reset before it disposes the manager.
 */
package com.game.hp.diamond.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.IntMap;
import com.game.hp.diamond.DiamondGame;

/**
 * Plays sounds and music by integer id. {@link #reset()} drops the cached sounds and the current music.
 */
public class AudioManager {
    /**
     * Sound id to file path; music ids live in a separate map, so ids 0 to 5 there never clash
     * with these.
     */
    private final static IntMap<String> soundPaths = new IntMap<String>(128, 0.8f);
    /**
     * Holds references only; the manager owns these Sound objects and disposes them.
     */
    private static IntMap<Sound> soundCache = new IntMap<Sound>(128, 0.8f);
    /**
     * Ids played since the last resetPlayed; playSound skips any id found here.
     */
    private static IntMap<Boolean> playedOnce = new IntMap<Boolean>(128, 0.8f);
    private final static IntMap<String> musicPaths = new IntMap<String>(8, 0.8f);
    public static final int
        MUSIC_MAIN_MENU = 0, MUSIC_GAME_PLAY = 1, MUSIC_GAME_OVER = 3, MUSIC_GAME_OVER_LOSE = 4, MUSIC_GAME_OVER_WIN = 5;

    public static final int
        SFX_BUTTON_1 = 16, SFX_BUTTON_2 = 17, SFX_LOCKED = 18, SFX_COMING_SOON = 19, SFX_SCORE_APPEAR = 20, SFX_STARS_APPEAR = 21;

    public static final int
        SFX_LEVEL_READY_GO = 32, SFX_LEVEL_BEGIN = 33, SFX_LEVEL_UP = 34, SFX_LEVEL_COMPLETE = 35,
        SFX_NO_MORE_MATCHES = 36, SFX_OUT_OF_MOVES = 37, SFX_OUT_OF_TIME = 38, SFX_SHUFFLE = 40,
        SFX_BRICK_BREAK = 42, SFX_WARNING = 43, SFX_BONUS = 44, SFX_OBJECT_FELL = 45;

    public static final int
        SFX_MATCH_3 = 48, SFX_MATCH_MORE = 49;

    public static final int
        SFX_ADD_LIGHTNING = 50, SFX_ADD_FLAME = 51, SFX_ADD_HYPER = 52, SFX_EFFECT_LIGHTNING = 53, SFX_EFFECT_FLAME =
        54, SFX_EFFECT_HYPER = 55, SFX_EFFECT_CRACKER = 56, SFX_EFFECT_CLOCK = 57;

    public static final int
        SFX_CHAIN_BREAK = 72, SFX_ICE_BREAK = 73, SFX_ICE_FREEZE = 74, SFX_BOX_BREAK = 75;

    public static final int
        SFX_GOOD = 64, SFX_PERFECT = 65, SFX_AWESOME = 66, SFX_SPECTACULAR = 67, SFX_UNBELIEVABLE = 68;

    public static final int
        SOUND_ITEM_MOVE = 200, SOUND_EARTHQUAKE = 201, SOUND_BREAK_GEM = 202,
        SOUND_LIGHT_HIT = 203, SOUND_GEM_NO = 204, SOUND_DOUBLESCORE = 300;

    static {
        // Menu sounds
        soundPaths.put(SFX_BUTTON_1, "sound/button1.ogg");
        soundPaths.put(SFX_BUTTON_2, "sound/button2.ogg");
        soundPaths.put(SFX_LOCKED, "sound/locked.ogg");
        soundPaths.put(SFX_COMING_SOON, "sound/coming_soon.ogg");
        soundPaths.put(SFX_SCORE_APPEAR, "sound/score_appear.ogg");
        soundPaths.put(SFX_STARS_APPEAR, "sound/stars_appear.ogg");

        // Misc level-type sounds
        soundPaths.put(SFX_LEVEL_READY_GO, "sound/ready_go.ogg");
        soundPaths.put(SFX_LEVEL_BEGIN, "sound/begin.ogg");
        soundPaths.put(SFX_LEVEL_UP, "sound/level_up.ogg");
        soundPaths.put(SFX_LEVEL_COMPLETE, "sound/level_complete.ogg");
        soundPaths.put(SFX_NO_MORE_MATCHES, "sound/no_more_matches.ogg");
        soundPaths.put(SFX_OUT_OF_MOVES, "sound/out_of_moves.ogg");
        soundPaths.put(SFX_OUT_OF_TIME, "sound/out_of_time.ogg");
        soundPaths.put(SFX_BRICK_BREAK, "sound/brick_break.mp3");
        soundPaths.put(SFX_SHUFFLE, "sound/shuffle.ogg");
        soundPaths.put(SFX_BONUS, "sound/bonus.ogg");
        soundPaths.put(SFX_WARNING, "sound/warning.ogg");
        soundPaths.put(SFX_OBJECT_FELL, "sound/object_fell.ogg");

        // More matches sounds
        soundPaths.put(SFX_MATCH_3, "sound/match_3.ogg");
        soundPaths.put(SFX_MATCH_MORE, "sound/match_more.ogg");

        // Effect event sounds
        soundPaths.put(SFX_ADD_LIGHTNING, "sound/add_lightning.ogg");
        soundPaths.put(SFX_ADD_FLAME, "sound/add_flame.ogg");
        soundPaths.put(SFX_ADD_HYPER, "sound/add_hyper.ogg");

        soundPaths.put(SFX_EFFECT_LIGHTNING, "sound/effect_lightning.ogg");
        soundPaths.put(SFX_EFFECT_FLAME, "sound/effect_flame.ogg");
        soundPaths.put(SFX_EFFECT_HYPER, "sound/effect_hyper.ogg");
        soundPaths.put(SFX_EFFECT_CRACKER, "sound/effect_cracker.ogg");
        soundPaths.put(SFX_EFFECT_CLOCK, "sound/effect_clock.ogg");

        // Obstacles
        soundPaths.put(SFX_CHAIN_BREAK, "sound/chain_break.ogg");
        soundPaths.put(SFX_ICE_BREAK, "sound/ice_break.ogg");
        soundPaths.put(SFX_ICE_FREEZE, "sound/ice_freeze.ogg");
        soundPaths.put(SFX_BOX_BREAK, "sound/box_break.ogg");

        // Bonus sounds
        soundPaths.put(SFX_GOOD, "sound/good.ogg");
        soundPaths.put(SFX_PERFECT, "sound/perfect.ogg");
        soundPaths.put(SFX_AWESOME, "sound/awesome.ogg");
        soundPaths.put(SFX_SPECTACULAR, "sound/spectacular.ogg");
        soundPaths.put(SFX_UNBELIEVABLE, "sound/unbelievable.ogg");

    }

    static {
        musicPaths.put(MUSIC_MAIN_MENU, "music/main.mp3");
        // Menu and gameplay share one file but have different ids, so switching between them in
        // playMusic still disposes the track and restarts it from the beginning.
        musicPaths.put(MUSIC_GAME_PLAY, "music/main.mp3");
        musicPaths.put(MUSIC_GAME_OVER, "music/time.ogg");

        musicPaths.put(MUSIC_GAME_OVER_LOSE, "music/lose.mp3");
        musicPaths.put(MUSIC_GAME_OVER_WIN, "music/win.mp3");
    }

    static {
        // Gem and item sounds
        soundPaths.put(SOUND_ITEM_MOVE, "sound/item_move.mp3");
        soundPaths.put(SOUND_EARTHQUAKE, "sound/earth_quake.mp3");
        soundPaths.put(SOUND_BREAK_GEM, "sound/break_gem.mp3");
        soundPaths.put(SOUND_LIGHT_HIT, "sound/light.mp3");
        soundPaths.put(SOUND_GEM_NO, "sound/gem_no.mp3");
        soundPaths.put(SOUND_DOUBLESCORE, "sound/double_score.mp3");
    }

    /**
     * Id of the last track requested, or -1 when none; it is recorded even while music is off, so
     * resumeMusic can start the right track later.
     */
    private static int currentMusicId = -1;
    /**
     * Null when nothing is playing, which includes every request made while musicOn was false.
     */
    private static Music currentMusic;
    private static boolean musicPrimed;

    /**
     * Leaves playedOnce untouched, so sounds played before a reset stay blocked until resetPlayed.
     */
    static void reset() {
        soundCache.clear();
        currentMusicId = -1;
        if (currentMusic != null) {
            currentMusic.dispose();
            currentMusic = null;
        }
        musicPrimed = false;
    }

    public static void playMusic(int audioId) {
        // Asking for the current id again is a no-op, so repeated calls do not restart the track.
        if (currentMusicId != audioId) {
            if (currentMusic != null) {
                currentMusic.dispose();
                currentMusic = null;
            }
            if (DiamondGame.gameData.musicOn) {
                currentMusic = loadMusic(audioId);
                // Only the menu and gameplay ids are turned down to a quarter volume; the
                // game-over tracks keep the default volume.
                if (audioId == MUSIC_MAIN_MENU || audioId == MUSIC_GAME_PLAY) currentMusic.setVolume(0.25f);

                currentMusic.play();
            }
            currentMusicId = audioId;
        }
    }

    /**
     * Must run before the first playSound, since loadSound reads each loaded Sound from the
     * manager.
     */
    static void queueSounds() {
        for (String path : soundPaths.values()) {
            Assets.queueSound(path);
        }
    }

    private static Sound loadSound(int audioId) {
        // On a cache miss the manager is asked, and it throws if the file has not finished
        // loading; after that the cached Sound is reused.
        Sound s = soundCache.get(audioId);
        if (s == null) {
            s = Assets.getSound(soundPaths.get(audioId));
            soundCache.put(audioId, s);
        }
        return s;
    }

    private static Music loadMusic(int audioId) {
        // Creates a new streaming Music on every call; the caller owns it and must dispose it, as
        // playMusic, resumeMusic and reset do.
        Music m = Gdx.audio.newMusic(Gdx.files.internal(musicPaths.get(audioId)));
        m.setLooping(true);
        return m;
    }

    public static void playSound(int audioId) {
        // Each sound plays at most once until resetPlayed() is called
        if (DiamondGame.gameData.soundOn) {
            if (!playedOnce.containsKey(audioId)) {
                loadSound(audioId).play();
                playedOnce.put(audioId, true);
            }
        }
    }

    public static void resetPlayed() {
        if (playedOnce.size > 0) {
            playedOnce.clear();
        }
    }

    /**
     * Always disposes and recreates the track, so it restarts from the beginning even when it was
     * already playing. With music off, it only stops the current track; with no earlier request,
     * it falls back to the main menu track.
     */
    public static void resumeMusic() {
        if (currentMusic != null) {
            currentMusic.dispose();
            currentMusic = null;
        }
        if (DiamondGame.gameData.musicOn) {
            if (currentMusicId == -1) {
                currentMusicId = MUSIC_MAIN_MENU;
            }
            currentMusic = loadMusic(currentMusicId);
            if (currentMusicId == MUSIC_MAIN_MENU || currentMusicId == MUSIC_GAME_PLAY) currentMusic.setVolume(0.25f);
            currentMusic.play();
        }
    }
}
