/*
 * Runs a match-three round as a scene2d stage that holds the gem board, five untouchable overlay
 * groups, a goal banner and one of two HUD layers. Each frame, act advances ScoreKeeper and the
 * countdown, then picks an update method by mode ordinal. That method checks progress against
 * Rules targets and the board's stuck and matching-swap queries, and moves the int state from 0
 * (playing) to a banner state, or through 7, 8 and 9 (convert leftovers, detonate specials,
 * complete). Banners receive ids from allocateId, and callbacks such as onFinishMode hand them
 * back through releaseId. While any id is held, isIdle is false: clocks stop and the capture
 * listener swallows input. startMode and restart must run the layer and board reset before
 * prepareMode and beginRound.
 */
package com.game.hp.diamond.scenes;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.board.Board;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.input.DragInputListener;
import com.game.hp.diamond.input.GameBoard;
import com.game.hp.diamond.input.TapBoardListener;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.rules.scoring.ScoreKeeper;
import com.game.hp.diamond.scenes.actions.OneShotAction;
import com.game.hp.diamond.scenes.banner.BannerManager;
import com.game.hp.diamond.scenes.booster.SlotRow;
import com.game.hp.diamond.scenes.effect.FloatScore;
import com.game.hp.diamond.scenes.hud.BasketBooster;
import com.game.hp.diamond.scenes.hud.CounterLabel;
import com.game.hp.diamond.scenes.hud.DoubleBooster;
import com.game.hp.diamond.scenes.hud.FlameBooster;
import com.game.hp.diamond.scenes.hud.GoalBanner;
import com.game.hp.diamond.scenes.hud.GoalDisplay;
import com.game.hp.diamond.scenes.hud.Highlighter;
import com.game.hp.diamond.scenes.hud.IceBooster;
import com.game.hp.diamond.scenes.hud.LightningBooster;
import com.game.hp.diamond.scenes.hud.LimitIndicator;
import com.game.hp.diamond.scenes.hud.MoreMovesBooster;
import com.game.hp.diamond.scenes.hud.Placeable;
import com.game.hp.diamond.scenes.hud.ProgressBar;
import com.game.hp.diamond.scenes.hud.ProgressBar2;
import com.game.hp.diamond.scenes.hud.ShuffleButton;
import com.game.hp.diamond.scenes.hud.Slasher;
import com.game.hp.diamond.scenes.hud.TapHandler;
import com.game.hp.diamond.scenes.widgets.ImageButton;
import com.game.hp.diamond.screens.MainGameScreen;
import com.game.hp.diamond.state.LevelState;
import com.game.hp.diamond.state.SaveData;
import com.game.hp.diamond.util.IdAllocator;
import com.game.hp.diamond.util.KeyUtils;

/**
 * Registered as its own listener in both the bubbling and capture phases, and passed as the
 * GameBoard to the drag and tap listeners it builds.
 */
public class GameScene2 extends BackgroundStage implements EventListener, GameBoard {


    /**
     * Common HUD contract, so the scene's getColor and get*Value methods can forward to whichever
     * layer applyMode installed, and beginRound can reset it through refresh.
     */
    private static abstract class BaseLayer extends Group {

        public abstract Color getLayerColor ();

        public abstract float getTopValue ();

        public abstract float getMiddleValue ();

        public abstract float getBottomValue ();

        public abstract void refresh ();

    }

    /**
     * HUD installed when the mode is not arcade; each of its four values is read straight from its
     * ProgressBar2.
     */
    private static class MenuLayer
            extends BaseLayer {

        private CounterLabel counter = new CounterLabel();
        private ProgressBar2 progressBar;

        public MenuLayer () {

            // Coordinates are in the 480 by 800 space that the overlay groups also use.
            counter.setPosition(10, 716);
            addActor(counter);

            progressBar = new ProgressBar2();
            progressBar.setPosition(0, 0);
            addActor(progressBar);

        }

        @Override
        public Color getLayerColor () {

            return progressBar.getTint();
        }

        @Override
        public float getTopValue () {

            return progressBar.getPulseAlpha();
        }

        @Override
        public float getMiddleValue () {

            return progressBar.getFillEndX();
        }

        @Override
        public float getBottomValue () {

            return progressBar.getPulseY();
        }

        /**
         * Called by beginRound before the board loads its level, so counters start from their
         * reset values.
         */
        @Override
        public void refresh () {

            counter.reset();
            progressBar.reset();
        }

    }

    /**
     * HUD installed for arcade mode. It holds the score counter, goal and limit displays, pause
     * button, booster slots and the highlighter that marks a selected booster.
     */
    private static class PlayLayer
            extends BaseLayer {

        private CounterLabel counter;
        private ProgressBar progressBar;
        private SlotRow slotRow;
        private GoalDisplay goalDisplay;
        private LimitIndicator limitIndicator;
        private ImageButton pauseButton;
        private Highlighter highlighter;

        public PlayLayer () {

            // slotRow itself is not added to this group here; setBoard adds each booster button to
            // the group directly and also records it in slotRow.
            slotRow = new SlotRow();
            counter = new CounterLabel(true);
            progressBar = new ProgressBar();


            counter.setPosition(110, 710);
            addActor(counter);

            goalDisplay = new GoalDisplay();
            addActor(goalDisplay);

            limitIndicator = new LimitIndicator();
            addActor(limitIndicator);

            TextureAtlas atlas = Assets.getLevelAtlas();

            pauseButton = new ImageButton(0);
            pauseButton.loadRegions(atlas, "arcade_pause");
            pauseButton.setBounds(422, 745, 59, 57);
            addActor(pauseButton);

            // Inserting the bar before the counter in child order makes it draw beneath the
            // counter.
            addActorBefore(counter, progressBar);

            // Added last so it draws above the other children; setBoard inserts boosters before it
            // to keep that order.
            highlighter = new Highlighter();
            addActor(highlighter);


        }

        /**
         * Maps type codes 10 to 80, in steps of ten, to booster buttons, passing policy through.
         * Any other code, including 0, returns null, and setBoard then leaves that slot empty.
         */
        private ImageButton createBooster (int type, int policy) {

            switch (type) {

                case 10:
                    return new ShuffleButton(policy, false);
                case 20:
                    return new BasketBooster(policy, false);
                case 30:
                    return new DoubleBooster(policy, false);
                case 40:
                    return new FlameBooster(policy, false);
                case 50:
                    return new IceBooster(policy, false);
                case 60:
                    return new LightningBooster(policy, false);
                case 70:
                    return new MoreMovesBooster(policy, false);
                case 80:
                    return new Slasher(policy, false);
            }

            return null;
        }

        @Override
        public Color getLayerColor () {
            return limitIndicator.getCurrentColor();
        }

        /**
         * Reads entries 0, 1 and 2, so the array must hold at least three codes. Slots get
         * policies 10, 11 and 12 in order. For example, {20, 0, 70} yields a basket booster with
         * 10, no middle button, and a more-moves booster with 12.
         */
        public void setBoard (int[] boosters) {

            slotRow.clear();

            ImageButton btn = createBooster(boosters[0], 10);

            // Every class createBooster returns is cast to Placeable here, so each booster type
            // must implement it or a ClassCastException is thrown.
            if (btn != null) {

                ((Placeable)btn).setLabelOffset(-20, 0);
                slotRow.add(btn);
                addActorBefore(highlighter, btn);
            }


            btn = createBooster(boosters[1], 11);

            if (btn != null) {

                ((Placeable)btn).setLabelOffset(-20, 0);
                slotRow.add(btn);
                addActorBefore(highlighter, btn);
            }


            btn = createBooster(boosters[2], 12);

            if (btn != null) {

                ((Placeable)btn).setLabelOffset(-20, 0);
                slotRow.add(btn);
                addActorBefore(highlighter, btn);
            }


        }

        @Override
        public float getTopValue () {

            return limitIndicator.getPulse();
        }

        @Override
        public float getMiddleValue () {

            return limitIndicator.getCenterX();
        }

        @Override
        public float getBottomValue () {

            return limitIndicator.getCenterY();
        }

        /**
         * Besides resetting the counter and relaying out the bar, this hides the highlighter and
         * clears the scene's selected booster, so no selection carries into the new round.
         */
        @Override
        public void refresh () {

            counter.reset();
            progressBar.layout();

            if (highlighter != null) {
                highlighter.hide();
            }

            GameScene2 scene = currentScene();

            if(scene != null) {

                scene.selected = null;
            }

        }

    }

    /**
     * Booster picked by a tap and waiting for a board cell. handleButtonEvent sets it; isBlocked
     * applies it to the next cell and clears it.
     */
    protected Placeable selected;

    public final MainGameScreen game;

    private final MenuLayer pauseLayer;
    private final PlayLayer playLayer;
    /**
     * Written with its full name because the imported GameBoard is the input interface this scene
     * implements.
     */
    private com.game.hp.diamond.board.GameBoard board;
    /**
     * Five full-screen overlay groups. addToLayer indexes them, so valid layer numbers are 0 to 4.
     */
    private Group[] layers;
    private GoalBanner goalBanner;
    private final BannerManager transitions;
    private DragInputListener touchListener;
    private TapBoardListener desktopListener; // desktop, WebGL or applet only

    /**
     * Set only by applyMode. It must run, via startMode, before getColor or the get*Value methods
     * are called.
     */
    private BaseLayer currentLayer;
    /**
     * Round state. 0 is playing and 1 follows beginRound. 2, 3, 4, 5 and 6 mark the bonus-collect,
     * level-complete, no-more-matches, out-of-moves and out-of-time banners. 7, 8 and 9 are
     * leftover conversion, detonation and completion, 10 is results shown and 11 is the level
     * screen. Most end-of-round triggers act only from 0.
     */
    private int state;
    /**
     * Id reserved for the bonus-collect banner, with 0 meaning none. releaseId clears it when the
     * same id comes back.
     */
    private int pendingBonus;
    /**
     * Outstanding banner ids. An empty allocator is what isIdle means.
     */
    private IdAllocator idAllocator;


    private CountdownTimer countdown;
    /**
     * Accumulates frame time in state 7 so one leftover step is converted every 0.3 s.
     */
    private float timer;

    private Vector3 cameraPosition;

    private Vector2[] shakeOffsets; // use for camera shakes

    /**
     * Reused scratch list that pickTile fills and clears on each call. Its 64 capacity matches the
     * 8 by 8 grid it scans.
     */
    private final Array<GemActor> candidates = new Array<GemActor>(64);

    /**
     * Runs partway through the hint animation on the chosen gem: it switches the gem to mode 4 and
     * plays the hyper sound.
     */
    private static class BonusAction extends OneShotAction {

        @Override
        public void run () {

            // The cast relies on this action being added to a GemActor, as useHint does.
            GemActor tile = (GemActor)actor;

            tile.setMode(4);

            AudioManager.playSound(AudioManager.SFX_ADD_HYPER);
        }

    }

    /**
     * Last step of the hint sequence; it undoes the setExploding(true) and lock that useHint
     * applied.
     */
    private static class DeselectAction extends OneShotAction {

        @Override
        public void run () {

            GemActor tile = (GemActor)actor;

            tile.setExploding(false);
            tile.unlock();
        }

    }

    /**
     * Children are added in order: board, five overlay layers, goal banner. The overlays are
     * untouchable so touches reach the board beneath them.
     */
    public GameScene2 (MainGameScreen main) {

        game = main;

        // Both registrations let handle see capture-phase events, which go to handleRawEvent, as
        // well as normal ones.
        addListener(this);
        addCaptureListener(this);

        pauseLayer = new MenuLayer();
        playLayer = new PlayLayer();

        board = new com.game.hp.diamond.board.GameBoard();
        // 207 is the non-arcade board offset; resetBoard later sets Y from boardOffsetY for the
        // active mode.
        board.setPosition(0, 207);
        addActor(board);

        layers = new Group[5];

        for (int i = 0; i < 5; i++) {
            Group group = new Group();
            group.setBounds(0, 0, 480, 800);
            group.setTouchable(Touchable.disabled);
            addActor(group);

            layers[i] = group;
        }


        goalBanner = new GoalBanner();
        addActor(goalBanner);

        // Shows round banners; each show call is given an id from allocateId, or 0.
        transitions = new BannerManager();

        touchListener = new DragInputListener(this);
        addListener(touchListener);

        if (Gdx.app.getType() == Application.ApplicationType.Desktop ||
                Gdx.app.getType() == Application.ApplicationType.WebGL ||
                Gdx.app.getType() == Application.ApplicationType.Applet) {

            desktopListener = new TapBoardListener(this);
            addListener(desktopListener);
        }


        shakeOffsets = new Vector2[] {
                new Vector2(10, 0), new Vector2(-10, 0)
        };

        idAllocator = new IdAllocator();
        countdown = new CountdownTimer();
        cameraPosition = new Vector3(getCamera().position);
    }

    // gridsystem

    public static int columnAt (float localX) {

        // The board is placed at x 0 and only its Y is set in resetBoard, so no x offset is
        // subtracted here.
        return Board.toColumnIndex(localX);
    }

    /**
     * Example: in arcade, boardOffsetY is 153, so a local y of 300 becomes 147 before
     * Board.toRowIndex.
     */
    public static int rowAt (float localY) {
        // convert to board coords
        return Board.toRowIndex(localY - boardOffsetY());
    }

    /**
     * Goes through the game singleton, which lets static code such as PlayLayer.refresh reach the
     * active scene.
     */
    public static GameScene2 currentScene () {

        return DiamondGame.instance.getGameScreen().getMainStage();
    }

    /**
     * When isIdle() is false, the event is consumed whatever it is, and a back event also
     * finishes. Otherwise it returns false so other handling sees it.
     */
    private boolean handleRawEvent (Event event) {

        if (!isIdle()) {

            if (KeyUtils.isBackEvent(event)) {

                AudioManager.playSound(AudioManager.SFX_BUTTON_1);

                notifyFinish();
            }

            // Stopping the event keeps it from reaching the board or buttons while a banner holds
            // an id.
            event.stop();
            return true;
        }

        return false;
    }

    /**
     * Only a back-key release is handled; anything else returns false so other listeners can use
     * it.
     */
    private boolean handleInputEvent (InputEvent event) {

        if (KeyUtils.isBackKeyUp(event)) {

            AudioManager.playSound(AudioManager.SFX_BUTTON_1);

            notifyFinish();
            return true;
        }

        return false;
    }

    /**
     * Button codes 0, 1 and 2 are handled first. After that, a TapHandler acts at once and a
     * Placeable toggles the booster selection. A target that is not an ImageButton returns false,
     * and so does any Placeable.
     */
    private boolean handleButtonEvent (ButtonEvent event) {

        Actor actor;


        if (event.getTarget() instanceof ImageButton) {

            ImageButton btn = (ImageButton)event.getTarget();

            switch (btn.code) {

                case 0:
                    AudioManager.playSound(AudioManager.SFX_BUTTON_1);
                    notifyFinish();
                    return true;
                case 1:

                    // checkTimeUp is not a pure query: once remaining has run out, it shows a hint
                    // and restarts the countdown. The click is consumed either way, but the sound
                    // plays only when a hint was shown.
                    if (isTimerDone()) {

                        AudioManager.playSound(AudioManager.SFX_BUTTON_1);
                    }

                    return true;
                case 2:

                    AudioManager.playSound(AudioManager.SFX_BUTTON_1);

                    // The count is decremented inside useHint, and only when a gem was found, so a
                    // board with no eligible gem keeps the hint.
                    if (DiamondGame.gameData.hintCount > 0) {
                        useHint();
                    }

                    return true;
            }

            actor = event.getTarget();

            // TapHandler is tested before Placeable, so a button that is both acts immediately
            // with (-1, -1) instead of becoming selected.
            if (actor instanceof TapHandler) {

                if (selected != null) {
                    selected = null;
                    playLayer.highlighter.hide();
                }

                AudioManager.playSound(AudioManager.SFX_BUTTON_1);


                ((TapHandler)actor).onTap(-1, -1);

                return true;

            } else if (actor instanceof Placeable) {

                AudioManager.playSound(AudioManager.SFX_BUTTON_1);


                // Any second Placeable tap clears the selection, even on a different button,
                // rather than switching to it.
                if (selected == null) {
                    selected = (Placeable)actor;
                    playLayer.highlighter.showAt(((ImageButton)selected));
                } else {
                    playLayer.highlighter.hide();
                    selected = null;
                }

            }

        }

        return false;
    }

    public void resetLimitIndicator () {

        playLayer.limitIndicator.animateMoves();
    }

    /**
     * The single source for the board's vertical position: 153 in arcade, 207 otherwise.
     * resetBoard places the board with it and rowAt subtracts it, so touch rows line up with the
     * drawn board.
     */
    private static float boardOffsetY () {

        if (DiamondGame.gameData.isArcade()) {
            return 153;
        }

        return 207;
    }

    /**
     * ordinal()+1 maps the first three Mode constants to 1, 2 and 3, which reset goal progress,
     * reset limit progress or load a level layout. Higher ordinals do nothing here. force is
     * passed through to each.
     */
    private void prepareMode (boolean force) {

        switch (DiamondGame.gameData.getMode().ordinal() + 1) {

            case 1:
                resetGoal(force);
                break;
            case 2:
                resetLimit(force);
                break;
            case 3:
                loadBoard(force);
                break;
        }


    }

    /**
     * The tutorial check and HUD refresh come before the board loads its level. Setting state to 1
     * keeps every state-0 end-of-round check idle until a callback such as onReset sets it back to
     * 0. The ready-go banner's id also makes the scene non-idle.
     */
    private void beginRound () {

        game.getTutorialStage().checkSteps();

        currentLayer.refresh();

        board.loadLevel();

        state = 1;

        transitions.showReadyGo(allocateId());

        // Mode 2 plays track 3 and mode 3 plays the gameplay track; mode 1 leaves the current
        // music playing.
        switch (DiamondGame.gameData.getMode().ordinal() + 1) {

            case 2:
                AudioManager.playMusic(3);
                break;
            case 3:
                AudioManager.playMusic(AudioManager.MUSIC_GAME_PLAY);
                break;
        }
    }

    //APPLY MODE

    private void applyMode (Rules.Mode mode) {

        DiamondGame.gameData.setMode(mode);

        if (DiamondGame.gameData.isArcade()) {
            pauseLayer.remove();
            getRoot().addActorBefore(board, playLayer);
            currentLayer = playLayer;
        } else {
            playLayer.remove();
            getRoot().addActorBefore(board, pauseLayer);
            currentLayer = pauseLayer;
        }


    }

    /**
     * All work is skipped while timedProgress is dirty. The clock advances only while this stage
     * is focused and isIdle() is true. If the board is stuck below the target, a negative time
     * ends the round; otherwise the round waits for animations and then begins the bonus
     * animation.
     */
    private void updateLimitMode (float delta) {


        SaveData.TimedProgress progress = DiamondGame.gameData.timedProgress;

        if (!progress.dirty) {

            if (isFocused()) {

                if (isIdle()) {

                    // Ticking only while focused and idle freezes the clock whenever a menu stage
                    // is on top or a banner holds an id.
                    progress.tick(delta);
                }
            }


            int timeLeft = progress.remainingTime();

            // Example: with remainingTime 120 against a target of 100, bonus collect begins. Below
            // the target, the round is checked only once the board is stuck.
            if (timeLeft >= Rules.timed.getTarget(progress.level)) {

                beginBonusCollect();
            } else {

                if (board.isBoardStuck()) {

                    if (timeLeft < 0) {
                        endRoundTime();
                    } else {

                        if (!board.hasMatchingSwap()) {

                            beginBonusAnim();
                        }
                    }
                }
            }

        }
    }

    /**
     * Goal mode has no clock. Once levelCount reaches the Rules target, bonus collect begins.
     * Otherwise a stuck board with no matching swap shows no-more-matches.
     */
    private void updateGoalMode (float delta) {

        SaveData.ModeProgress progress = DiamondGame.gameData.arcadeProgress;

        if (!progress.dirty) {

            if (progress.levelCount >= Rules.arcade.getTarget(progress.level)) {
                beginBonusCollect();
            } else {

                if (board.isBoardStuck() && !board.hasMatchingSwap()) {
                    beginBonusAnim();
                }
            }
        }
    }


    /**
     * The state-0 guard makes repeated calls from later frames harmless; only the first one
     * finishes the level and shows the out-of-time banner.
     */
    private void endRoundTime () {

        if (state == 0) {

            DiamondGame.gameData.finishLevel();
            state = 6;

            transitions.showOutOfTime(allocateId());
        }
    }


    /**
     * Same guard as endRoundTime, leading to state 5 and the out-of-moves banner.
     */
    private void endRoundMoves () {

        if (state == 0) {

            DiamondGame.gameData.finishLevel();
            state = 5;

            transitions.showOutOfMoves(allocateId());
        }
    }

    /**
     * Level mode. Nothing runs once LevelState.levelDone or failed is set, and completeLevel sets
     * failed. Play first decides whether the level is paused by a win or an exhausted limit. A
     * paused level then ends, or walks the bonus states 7, 8 and 9.
     */
    private void updateRound (float delta) {


        if (!LevelState.levelDone && !LevelState.failed) {

            if (isFocused() && isIdle()) {

                LevelState.tickTime(delta);
            }

            // showBanner is called on every frame that passes this check while won is set.
            if (LevelState.won) {

                goalBanner.showBanner();
            }

            if (!LevelState.paused) {

                if (LevelState.won) {

                    // Only goals with ordinal 0 or 1 pause the round when won; other goal types
                    // keep playing until the limit runs out.
                    switch (LevelState.levelType.goal.ordinal() + 1) {

                        case 1:
                        case 2:
                            LevelState.paused = true;
                            break;

                    }
                }

                // Limit ordinal 0 is checked against movesLeft and ordinal 1 against timeLeft;
                // either one reaching zero or below pauses the round.
                switch (LevelState.levelType.limit.ordinal() + 1) {

                    case 1:
                        if (LevelState.movesLeft <= 0) {

                            LevelState.paused = true;
                        }
                        break;
                    case 2:
                        if (LevelState.timeLeft <= 0) {

                            LevelState.paused = true;
                        }
                        break;
                }

                // Later frames skip this block once paused is set, so an id is allocated only on
                // the frame the pause first happens. It makes the scene non-idle, which stops
                // tickTime and the hint countdown.
                if (LevelState.paused) {
                    allocateId();
                }
            }

            if (LevelState.paused) {

                // A paused round waits in state 0 until the board is stuck. A loss then shows the
                // banner for its limit type, and a win goes to the level-complete banner with no
                // bonus.
                if (state == 0) {

                    if (board.isBoardStuck()) {

                        if (!LevelState.won) {

                            switch (LevelState.levelType.limit.ordinal() + 1) {

                                case 1:
                                    endRoundMoves();
                                    break;
                                case 2:
                                    endRoundTime();
                                    break;
                            }


                        } else {

                            finishWithoutBonus();
                        }
                    }
                } else if (state == 7) { // convert remaining moves or time into bonus gems

                    timer += delta;

                    // Subtracting 0.3 instead of zeroing keeps any overshoot, so steps stay on a
                    // 0.3 s cadence.
                    if (timer >= .3f) {

                        timer -= .3f;

                        boolean addExtraScore = false;

                        switch (LevelState.levelType.limit.ordinal() + 1) {

                            case 1:
                                if (LevelState.movesLeft > 0) {
                                    LevelState.movesLeft--;
                                    addExtraScore = true;
                                }
                                break;
                            case 2:

                                // Each time step takes 5 s, and anything under 2.5 s is dropped.
                                // Example: 12 s goes to 7, then to 2, then to 0 with no bonus,
                                // giving two bonus steps before state 8.
                                if (LevelState.timeLeft >= 2.5f) {

                                    LevelState.timeLeft -= 5;

                                    if (LevelState.timeLeft < 0) {
                                        LevelState.timeLeft = 0;
                                    }

                                    addExtraScore = true;
                                } else {
                                    LevelState.timeLeft = 0;
                                }
                                break;
                        }

                        // Once no move or time is left, the next state detonates the specials
                        // created here. Example: 3 moves give three bonus steps about 0.3 s apart,
                        // then state 8 on the fourth.
                        if (!addExtraScore) {
                            state = 8;

                        } else {
                            // Each converted step adds 1000 to score, which completeLevel
                            // passes to getStars and recordScore. The step is counted even when
                            // pickTile finds no gem.
                            LevelState.score += 1000;

                            GemActor tile = pickTile(false);

                            if (tile != null) {

                                // Mode 2 or 3 is chosen at random; state 8 detonates every gem
                                // whose mode is not 0.
                                if (MathUtils.randomBoolean()) {
                                    tile.setMode(2);
                                } else {
                                    tile.setMode(3);
                                }

                                AudioManager.playSound(AudioManager.SFX_BONUS);

                                FloatScore.spawn(1000, tile.getCenterX(), tile.getCenterY(), tile.getGemType());
                            }
                        }

                    }
                } else if (state == 8) { // detonate special gems one after another

                    // Scans rows from index 7 down to 0, and columns left to right. Each special
                    // gem not yet exploding gets a delay 0.4 s longer than the previous one, so
                    // the first waits 0.4 s and the second 0.8 s. It stays locked for 0.25 s
                    // beyond its delay. Mode 4 gems swap with a random normal gem; the others swap
                    // with null.
                    float delay = 0;

                    for (int y = 8 - 1; y >= 0; y--) {

                        for (int x = 0; x < 8; x++) {

                            GemActor tile = board.getTile(x, y).getGem();

                            // The isExploding check keeps a gem from being triggered again,
                            // because this state repeats every frame until the board is stuck.
                            if (tile != null && tile.getMode() != 0 && !tile.isExploding()) {

                                delay += 0.4f;

                                tile.setExploding(true);
                                tile.lockAndWait(0.25f + delay);

                                if (tile.getMode() != 4) {
                                    tile.swapWith(delay, null);
                                } else {
                                    GemActor otherTile = pickTile(false);

                                    if (otherTile != null) {

                                        tile.swapWith(delay, otherTile);
                                    }
                                }
                            }

                        }

                    }

                    if (board.isBoardStuck()) {


                        state = 9;

                    }

                } else if (state == 9) {

                    // Runs every frame in state 9; completeLevel acts only once the board is
                    // stuck, and then sets failed, which stops updateRound.
                    completeLevel();
                }

            } else {

                // While not paused, a stuck board with no matching swap ends play with the
                // no-more-matches banner.
                if (board.isBoardStuck()) {

                    if (!board.hasMatchingSwap()) {

                        beginBonusAnim();
                    }
                }
            }
        }


    }

    /**
     * When ids are held, all of them are dropped and board.onShow is called, as releaseId does
     * when the last id comes back. pendingBonus is zeroed either way.
     */
    private void clearPending () {

        if (!isIdle()) {

            idAllocator.clear();
            board.onShow();
        }


        pendingBonus = 0;
    }

    /**
     * Passes 0 instead of allocating an id, so this banner leaves isIdle unchanged.
     */
    private void finishWithoutBonus () {


        if (state == 0) {

            state = 3;

            transitions.showLevelComplete(0);
        }


    }

    /**
     * pendingBonus is allocated once and reused until releaseId receives the same bits back.
     * The transition starts only from state 0 with the board stuck.
     */
    private void beginBonusCollect () {

        if (pendingBonus == 0) {
            pendingBonus = allocateId();
        }

        // Called every frame while the target is met, so it waits here until the board stops
        // moving and state is still 0.
        if (state == 0 && board.isBoardStuck()) {

            state = 2;
            transitions.showPlaceholder(pendingBonus);
        }
    }

    /**
     * Shows no-more-matches with state 4 only from state 0. In classic mode, the level is also
     * finished right away.
     */
    private void beginBonusAnim () {

        if (state == 0) {
            state = 4;
            transitions.showNoMoreMatches(allocateId());

            if (DiamondGame.gameData.isClassic()) {


                DiamondGame.gameData.finishLevel();
            }

        }


    }


    /**
     * LevelState is reset first; the booster slots then come from LevelState.board and the grid
     * from Rules for LevelState.levelNumber.
     */
    private void loadBoard (boolean reload) {

        LevelState.reset();

        refreshBackground();

        byte[][] grid = Rules.levels.getLayout(LevelState.levelNumber);

        board.loadBoard(grid);
        playLayer.setBoard(LevelState.board);
    }

    /**
     * Only arcade sets a background here, to image 99; other modes keep the current one.
     */
    private void refreshBackground () {

        if (DiamondGame.gameData.isArcade()) {

            setBackgroundImage(99);
        }
    }

    /**
     * Setting failed is the guard that stops updateRound from running again. The score, with its
     * converted bonuses, picks the stars and is recorded before the results stage is shown.
     */
    private void completeLevel () {

        if (!LevelState.failed) {

            if (board.isBoardStuck()) {

                state = 10;


                LevelState.failed = true;

                DiamondGame.gameData.recordScore(LevelState.levelNumber, Rules.levels.getStars(LevelState.levelNumber, LevelState.score), LevelState.score);

                game.showResultStage();
            }
        }

    }

    /**
     * Picks a normal gem that can fall now. The gem shrinks and fades for 0.2 s. As it regrows
     * over 0.3 s, BonusAction makes it mode 4, and DeselectAction then unlocks it. With no
     * eligible gem, nothing happens and no hint is used.
     */
    private void useHint () {

        GemActor target = pickTile(true);

        if (target != null) {

            target.setExploding(true);
            target.lock();

            target.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.scaleTo(0, 0, 0.2f, Interpolation.sineOut),
                            Actions.fadeOut(0.2f, Interpolation.sineOut)
                    ),
                    Actions.parallel(
                            Actions.action(BonusAction.class),
                            Actions.scaleTo(1, 1, 0.3f, Interpolation.sineOut),
                            Actions.fadeIn(0.3f, Interpolation.sineOut)
                    ),
                    Actions.action(DeselectAction.class)
            ));

            DiamondGame.gameData.hintCount--;
        }
    }

    @Override
    public void clearSelection () {

        board.resetInput();
    }

    /**
     * With a booster selected, the touched cell goes to that booster instead of a normal move.
     * Selection and highlight are cleared, and true tells the caller the cell was consumed.
     */
    @Override
    public boolean isBlocked (int fromColumn, int fromRow) {

        if (selected != null) {

            selected.onTap(fromColumn, fromRow);

            selected = null;

            playLayer.highlighter.hide();

            return true;
        }

        return false;
    }

    @Override
    public boolean isInBounds (int toColumn, int toRow) {

        // While another stage is active, such as the tutorial, only cells the tutorial allows can
        // be targeted.
        return (isFocused() || game.getTutorialStage().allowsTouchAt(toColumn, toRow)) && board.isValidCell(toColumn, toRow);
    }

    @Override
    public boolean canSwap (int fromColumn, int fromRow, int toColumn, int toRow) {

        // When the tutorial is on top, both ends of the swap must be cells it allows.
        if (!isFocused()) {

            TutorialScene tutorial = game.getTutorialStage();

            if (!tutorial.allowsTouchAt(fromColumn, fromRow) || !tutorial.allowsTouchAt(toColumn, toRow)) {
                return false;
            }
        }

        return board.trySelect(fromColumn, fromRow, toColumn, toRow);
    }

    /**
     * Every round callback runs releaseId first so pending ids are settled before state
     * changes. State 7 starts converting what is left, with the step timer zeroed.
     */
    public void onTimedSwap (int bits) {

        releaseId(bits);

        state = 7;
        ScoreKeeper.reset();
        timer = 0;
    }

    /**
     * Classic mode always goes to the level stage. Otherwise play resumes in state 0 if the board
     * can advance, or the level finishes and the level stage is shown.
     */
    public void onFinishMode (int bits) {

        releaseId(bits);
        ScoreKeeper.reset();

        if (DiamondGame.gameData.isClassic()) {

            state = 11;
            game.showLevelStage();

        } else {

            if (board.tryAdvance()) {

                state = 0;

            } else {

                state = 11;
                DiamondGame.gameData.finishLevel();
                game.showLevelStage();
            }
        }

    }

    public void onOtherMode (int bits) {

        releaseId(bits);

        state = 11;
        game.showLevelStage();
    }

    public void onRoundOver (int bits) {

        releaseId(bits);

        state = 11;
        game.showLevelStage();
    }

    /**
     * One of three places that set state back to 0, besides onFinishMode and resetBoard, which
     * re-enables the state-0 end-of-round checks.
     */
    public void onReset (int bits) {

        releaseId(bits);

        state = 0;
    }


    public com.game.hp.diamond.board.GameBoard getBoard () {

        return board;
    }

    public Color getColor () {

        return currentLayer.getLayerColor();
    }

    public float getTopValue () {

        return currentLayer.getTopValue();
    }

    public float getMiddleValue () {

        return currentLayer.getMiddleValue();
    }

    public float getBottomValue () {

        return currentLayer.getBottomValue();
    }

    @Override
    public boolean isSelected (int column, int row) {

        return board.isCellActive(column, row);
    }

    @Override
    public void select (int column, int row) {

        board.onCellTouched(column, row);
    }


    /**
     * board.onShow runs only when this id was actually held and it was the last one. A matching
     * pendingBonus is zeroed so the next beginBonusCollect allocates a fresh id.
     */
    public void releaseId (int bits) {

        if (idAllocator.remove(bits) && isIdle()) {

            board.onShow();
        }

        if (bits == pendingBonus) {
            pendingBonus = 0;
        }
    }

    public void addToLayer (Actor actor, int layer) {

        // Shifts the actor by the board's position, so coordinates given in board space land
        // correctly in the full-screen overlay.
        actor.moveBy(board.getX(), board.getY());

        layers[layer].addActor(actor);
    }

    @Override
    public boolean handle (Event e) {

        // Nothing is handled unless this stage is active. ButtonEvent is tested before InputEvent.
        if (isFocused()) {

            if (e.isCapture()) {
                return handleRawEvent(e);
            } else if (e instanceof ButtonEvent) {
                return handleButtonEvent((ButtonEvent)e);
            } else if (e instanceof InputEvent) {
                return handleInputEvent((InputEvent)e);
            }
        }


        return false;
    }


    public void startMode (Rules.Mode gameMode, boolean force) {

        // applyMode must come first: resetBoard, prepareMode and beginRound all depend on the mode
        // it sets.
        applyMode(gameMode);
        resetBoard();

        prepareMode(force);
        beginRound();
    }

    private void resetGoal (boolean fresh) {

        // Saved progress is kept for resuming unless a fresh start is forced or it is marked
        // dirty.
        if (fresh || DiamondGame.gameData.arcadeProgress.dirty) {

            DiamondGame.gameData.arcadeProgress.reset();
        }

        refreshBackground();
    }

    private void resetLimit (boolean fresh) {

        if (fresh || DiamondGame.gameData.timedProgress.dirty) {

            DiamondGame.gameData.timedProgress.reset();
        }

        refreshBackground();
    }

    /**
     * Returns to this stage, drops pending ids and banners, clears every overlay, repositions the
     * board for the current mode, and zeroes state, score effects and the countdown.
     */
    private void resetBoard () {

        game.showMainStage();

        clearPending();
        transitions.removeAll();
        goalBanner.hideBanner();

        for (Group layer : layers) {
            layer.clear();
        }

        board.setY(boardOffsetY());
        board.resetBoard();

        ScoreKeeper.reset();
        state = 0;

        countdown.resetTimer();

    }


    public GemActor pickTile (boolean requireIdle) {

        GemActor target = null;

        for (int y = 0; y < 8; y++) {

            for (int x = 0; x < 8; x++) {

                // Scans all 64 cells and keeps only normal gems, those with mode 0. requireIdle
                // selects gems that can fall now; otherwise any gem not exploding is eligible.
                GemActor tile = board.getTile(y, x).getGem();

                if (tile != null && tile.getMode() == 0) {

                    if (requireIdle ? tile.canFallNow() : !tile.isExploding()) {

                        candidates.add(tile);
                    }
                }

            }
        }


        // libGDX Array.random returns null when the list is empty, which callers check for.
        target = candidates.random();

        candidates.clear();

        return target;
    }

    public boolean hasMoves () {

        return board.showClockSpinner();
    }

    /**
     * Returns a new id from idAllocator. When no ids are held, board input is reset first.
     */
    public int allocateId () {

        // The first id taken while idle resets board input, dropping any drag or selection in
        // progress.
        if (isIdle()) {
            board.resetInput();
        }

        return idAllocator.allocate();
    }

    public void shakeBoard () {

        float startX = board.getX();
        float startY = board.getY();

        // Thirty random jumps within 10 px of the start, each lasting 0.005 s, plus a final move
        // back to the start.
        Action[] actions = new Action[31];

        for (int i = 0; i < 30; i++) {

            actions[i] = Actions.moveTo(
                    startX + MathUtils.random(-10, 10),
                    startY + MathUtils.random(-10, 10),
                    0.005f
            );
        }

        actions[30] = Actions.moveTo(startX, startY);

        board.addAction(Actions.sequence(
                actions
        ));


        // The refill starts right away; it does not wait for the shake to finish.
        board.refillBoard();
    }

    public boolean isFocused () {

        return game.getActiveStage() == this;
    }

    public boolean isIdle () {

        return !idAllocator.hasIds();
    }

    public void notifyFinish () {

        game.showGameMenuStage();
    }

    /**
     * Same sequence as startMode without changing the mode, and with force true so saved progress
     * is reset.
     */
    public void restart () {

        resetBoard();
        prepareMode(true);
        beginRound();
    }

    public void pauseBoard () {

        game.showMainStage();
    }

    /**
     * Restores the 8 s hint delay. In arcade it also updates the move limit and revalidates board
     * moves, and advances the tutorial when this stage is not on top.
     */
    public void resumeBoard () {

        countdown.setDefaultDuration();

        if (DiamondGame.gameData.isArcade()) {

            LevelState.tickMoves();

            board.validateMoves();

            if (!isFocused()) {

                game.getTutorialStage().finishCurrentStep();
            }
        }

    }

    public void shakeCamera () {

        Group root = getRoot();

        float stageX = root.getX();
        float stageY = root.getY();

        // A shake starts only when the root has no running actions, so shakes don't stack. The
        // path goes right 10, up 10, left 10, down 10, 0.05 s each, then back to the starting
        // position.
        if (root.getActions().size == 0) {

            root.addAction(Actions.sequence(
                    Actions.moveTo(shakeOffsets[0].x, shakeOffsets[0].y, 0.05f),
                    Actions.moveTo(0, 10, 0.05f),
                    Actions.moveTo(shakeOffsets[1].x, shakeOffsets[1].y, 0.05f),
                    Actions.moveTo(0, -10, 0.05f),
                    Actions.moveTo(stageX, stageY)
            ));
        }
    }

    /**
     * Side effect: when true, checkTimeUp has already shown a hint and restarted the countdown.
     */
    private boolean isTimerDone () {

        return countdown.checkTimeUp();
    }

    @Override
    public void act (float delta) {

        // super.act runs first, so actor actions advance before the rule checks read the board.
        super.act(delta);

        ScoreKeeper.tick(delta);
        countdown.update(delta);

        switch (DiamondGame.gameData.getMode().ordinal() + 1) {

            case 1:
                updateGoalMode(delta);
                break;
            case 2:
                updateLimitMode(delta);
                break;
            case 3:
                updateRound(delta);
                break;
        }
    }

    /**
     * remaining gates the timer button: checkTimeUp succeeds only after it has run down to 0 or
     * below. graceTimer is an 8 s countdown. It runs only while focused, isIdle() is true and
     * hints are on. When it expires, it calls showHint and reschedules.
     */
    private class CountdownTimer {

        private float remaining;
        private float graceTimer;


        public void update (float delta) {

            if (remaining > 0) {
                remaining -= delta;
            }

            // The grace countdown pauses under the same conditions as the round clocks: another
            // stage on top, an id held, or hints off.
            if (isFocused() && isIdle() && DiamondGame.gameData.hintsOn) {

                if (graceTimer > 0) {
                    graceTimer -= delta;

                    if (graceTimer <= 0) {

                        board.showHint();
                        scheduleReset();
                    }
                }
            }

        }

        /**
         * Mode 1 waits 2 s and mode 2 waits 4 s. In mode 3, limit ordinal 0 waits 2 s, ordinal 1
         * waits 4 s, and other limits keep remaining as it is. Every path resets the grace timer
         * to 8 s.
         */
        private void scheduleReset () {

            switch (DiamondGame.gameData.getMode().ordinal() + 1) {

                case 1:
                    remaining = 2f;
                    break;
                case 2:
                    remaining = 4f;
                    break;
                case 3:

                    switch (LevelState.levelType.limit.ordinal() + 1) {

                        case 1:
                            remaining = 2f;
                            setDefaultDuration();
                            return;
                        case 2:
                            remaining = 4f;
                            setDefaultDuration();
                            return;
                        default:
                            setDefaultDuration();
                            return;
                    }

            }

            setDefaultDuration();
        }

        public boolean checkTimeUp () {

            if (remaining <= 0) {
                board.showHint();
                scheduleReset();

                return true;
            }

            return false;
        }

        public void setDefaultDuration () {

            graceTimer = 8f;
        }

        /**
         * Zero remaining makes the timer button ready on its first press.
         */
        public void resetTimer () {

            remaining = 0;
            setDefaultDuration();
        }

    }

}
