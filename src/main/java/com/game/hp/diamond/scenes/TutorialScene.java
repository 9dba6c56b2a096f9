/*
 * Runs the scripted tutorial overlay that sits on top of the game board for a fixed set of level
 * numbers. checkSteps picks the step whose isTriggered matches LevelState.levelNumber, switches
 * the screen to this stage and starts the step. While a step is current, act forwards update to
 * it, handle routes input events to it, and raw input that the stage does not consume passes on to
 * the game's own input processor. Timed steps let the player play on chosen cells and then chain
 * to a follow-up step through StepAction. Message steps wait for a touch, and every path ends with
 * ClearStepAction returning to the main stage.
 */
package com.game.hp.diamond.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.board.HintActor;
import com.game.hp.diamond.util.KeyUtils;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.scenes.actions.OneShotAction;
import com.game.hp.diamond.scenes.widgets.RegionImage;
import com.game.hp.diamond.screens.MainGameScreen;
import com.game.hp.diamond.state.LevelState;

/**
 * Tutorial screens and flow script.
 */
public class TutorialScene extends BackgroundStage implements EventListener {
    /**
     * Stage-space rectangle that message steps hand to mask.subtract alongside their other areas;
     * x 20 to 100, y 700 to 775.
     */
    private static final Rectangle skipRect = new Rectangle(20, 700, 80, 75);
    private static final Rectangle nextRect = new Rectangle(340, 700, 60, 75);

    /**
     * Lines of text for each tip, one string per line, indexed 0 to 11 in the same order as
     * tipImageNames.
     */
    private static final String[][] tipTexts = {
            {"Reach the goal points", "before running out all", "your moves to win !"}, //0
            {"Swap the jewel to", "match 3 in a line !"}, //1
            {"Swap the jewel to", "match 4 in a line and", "create a lightning", "jewel !"}, //2
            {"Swap to make an \"L\"", "or \"T\" shaped match", "to create a flame", "jewel !"}, //3
            {"Swap to make 5 in a", "line to create a super", "magic diamond !"}, //4
            {"Swap the diamond with", "any jewel to blast all", "jewels of that color !"}, //5
            {"Create a lightning", "jewel !"}, //6
            {"Create a flame jewel !"}, //7

            {"Swap the lighting", "jewel and flame jewel", "to make a super", "powerful blast !"}, //8

            {"Remove all bricks", "before running out", "all your moves to", "win !"}, //9
            {"Collect all goal", "stars by moving them", "to the bottom !"}, //10
            {"Remove all bricks", "befour running out all", "your tome to win !"}, //11
    };

    /**
     * Atlas region names indexed by TipImage.tipIndex; draw reads only the first name of each
     * entry, looked up in the menu atlas.
     */
    private static final String[][] tipImageNames = {
            {"tip_level1_img2"}, //0

            {"tip_level1_img1"}, //1
            {"tip_level2_img1"}, //2

            {"tip_level2_img2"}, //3
            {"tip_level3_img1"}, //4

            {"tip_level3_img2"}, //5

            {"tip_level4_img1"}, //6
            {"tip_level4_img2"}, //7

            {"tip_level4_img3"}, //8

            {"tip_level5_img1"}, //9
            {"tip_level10_img1"},//10
            {"tip_level19_img1"}, //11
    };

    /**
     * Area subtracted by LightningStep only, spanning x 316 to 413 and y 715 to 775.
     */
    private static final Rectangle menuRect = new Rectangle(316, 715, 97, 60);

    /**
     * cellToY(8) is 633, the top edge of the eight-row play area, so tips placed here start at y
     * 457.
     */
    private static final int startY = cellToY(8) - 176;

    public final MainGameScreen game;
    /**
     * Each step passes its cut-out rectangles to this actor's subtract method when it starts.
     */
    private FreeSpaceTracker mask;
    /**
     * Shared by every step, which sets its position and tipIndex on entry.
     */
    private TipImage tipView;
    /**
     * Shown and made to blink by message steps; hidden by timed steps.
     */
    private RegionImage continueLabel;
    private Group tipGroup;
    /**
     * Child of tipGroup, so any position it uses is relative to the board origin.
     */
    private HintActor hintGroup;
    /**
     * Candidates that checkSteps scans; only steps whose isTriggered can return true belong here,
     * while follow-up steps are created through nextStep.
     */
    private Array<BaseStep> steps;

    /**
     * Null means no tutorial is active: allowsTouchAt then accepts every cell and handle returns
     * false unless fading.
     */
    private Step currentStep;

    /**
     * Actors are added in drawing order, so the mask is painted first and the hint group last, on
     * top of the tip and label.
     */
    public TutorialScene(MainGameScreen game) {
        this.game = game;

        addListener(this);

        // The stage listens to its own root so that handle sees every event fired on this stage.
        mask = new FreeSpaceTracker(0.85f);
        addActor(mask);

        tipView = new TipImage();
        addActor(tipView);

        continueLabel = new RegionImage(Assets.getOverlayAtlas(), "tip_touch_to_continue");
        // Each MessageStep.start moves the label to (76, 130) and layout then changes its y, so
        // this position holds only until a step starts.
        continueLabel.setPosition(16, 150);
        addActor(continueLabel);

        tipGroup = new Group();
        // 153 is the same offset cellToY adds, placing this group's origin at the board's
        // bottom-left cell.
        tipGroup.setPosition(0, 153);
        addActor(tipGroup);

        hintGroup = new HintActor();
        tipGroup.addActor(hintGroup);

        // Order matters only if two steps trigger on the same level, which the distinct level
        // numbers 1, 2, 3, 4, 5, 10 and 19 rule out.
        steps = new Array<BaseStep>();
        steps.add(new MatchStep());
        steps.add(new BlastStep());
        steps.add(new CascadeStep());
        steps.add(new BoardStep());
        steps.add(new BrickStep());
        steps.add(new StarStep());
        steps.add(new LightningStep());
    }

    /**
     * Fades in the content after a delay.
     *
     * @param delay the delay of the content fade in in seconds
     */
    private void fadeInAfter(float delay) {
        // Setting alpha to 0 makes isFading true at once, so all input is swallowed during the
        // delay as well as during the fade.
        getRoot().getColor().a = 0;
        addAction(Actions.delay(delay, Actions.fadeIn(0.3f)));
    }

    private void showHint(GemActor gem) {
        hintGroup.show(gem);
    }

    private void runStepAction(Step step) {
        // 0.999 puts isFading into effect on this very frame, before the fade-out has ticked, so
        // input and hint timers stop immediately.
        getRoot().getColor().a = 0.999f;
        // Actions.action takes the instance from libGDX's pool, which is why StepAction.reset
        // clears step.
        StepAction action = Actions.action(StepAction.class);
        action.step = step;
        // The step swap happens while the screen is fully faded out, then content reappears 0.2 s
        // later over 0.3 s.
        addAction(
                Actions.sequence(
                        Actions.fadeOut(0.3f),
                        action,
                        Actions.delay(0.2f),
                        Actions.fadeIn(0.3f)
                )
        );
    }

    /**
     * With followMenu true the fade-out is followed by ClearStepAction, which drops the current
     * step and shows the main stage; with false only the fade runs and currentStep is left in
     * place.
     */
    private void fadeOutToMenu(boolean followMenu) {
        getRoot().getColor().a = 0.999f;
        if (followMenu) {
            addAction(
                    Actions.sequence(
                            Actions.fadeOut(0.3f),
                            Actions.action(ClearStepAction.class)
                    )
            );
        } else {
            addAction(Actions.fadeOut(0.3f));
        }
    }

    /**
     * Checks if the point is a valid area to perform a swap.
     */
    private static boolean isInPlayArea(float x, float y) {
        // 153 is cellToY(0) and 633 is cellToY(8), so this accepts the eight rows of 60 pixels,
        // bottom inclusive and top exclusive; x is not checked.
        return y >= 153 && y < 633;
    }

    private static final Rectangle areaAt(int col, int row, int width, int height) {
        // Pads a block of cells by 5 pixels on each side; for example areaAt(1, 2, 3, 1) gives x
        // 55, y 268, width 190, height 70.
        return new Rectangle(cellToX(col) - 5, cellToY(row) - 5, width * 60 + 10, height * 60 + 10);
    }

    private static boolean isEventInPlayArea(InputEvent event) {
        return isInPlayArea(event.getStageX(), event.getStageY());
    }

    private static final int cellToX(int cell) {
        return cell * 60;
    }

    private static final int cellToY(int cell) {
        // Row 0 sits at y 153 and each row adds 60, so row 3 is at 333.
        return cell * 60 + 153;
    }

    private boolean isFading() {
        // Every fade helper and action here runs on the root color, so any alpha below 1 means a
        // transition is under way.
        return getRoot().getColor().a < 1;
    }

    public void checkSteps() {
        // Cleared first so that, on a level with no tutorial or with tutorials disabled, the scene
        // is inactive and lets every touch through.
        currentStep = null;

        if (DiamondGame.gameData.isTutorialEnabled()) {
            // The loop does not break; with the current level checks at most one step matches.
            for (Step step : steps) {
                if (step.isTriggered()) {
                    game.showTutorialStage();
                    currentStep = step;
                    currentStep.start();
                    // The 2.7 s delay is matched by the 2.7 s passed to showMessage in most
                    // message steps, so the blinking label starts around the time the content
                    // appears.
                    fadeInAfter(2.7f);
                }
            }
        }
    }

    /**
     * Determines if touching the given cell is allowed.
     *
     * @return {@code true} if the touch is allowed, {@code false} otherwise
     */
    public boolean allowsTouchAt(int col, int row) {
        // Delegates to the current step's cell rules; with no step every cell is allowed.
        return currentStep == null || currentStep.allowsTouchAt(col, row);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (currentStep != null) {
            // Runs after super.act, so actions queued this frame, such as a StepAction swapping
            // the step, have already run.
            currentStep.update(delta);
        }
    }

    /**
     * Force finishes/ends the current step.
     */
    public void finishCurrentStep() {
        // What stopping means depends on the step: timed steps wait for the board, LineStep and
        // FlameStep fade out at once, and message steps ignore it.
        if (currentStep != null) {
            currentStep.stop();
        }
    }

    //-------------------------------------------------------------------
    // UI handlers
    @Override
    public boolean handle(Event event) {
        // Returning true marks the event handled, so during fades the stage swallows input and the
        // raw touch methods do not pass it on to the game.
        if (isFading()) return true;
        // libGDX 1.11 sends touch-ups only to listeners that took the touch focus on touch-down.
        if (currentStep != null && event instanceof InputEvent && ((InputEvent) event).getType() == InputEvent.Type.touchDown)
            addTouchFocus(this, getRoot(), event.getTarget(), ((InputEvent) event).getPointer(), ((InputEvent) event).getButton());
        // Only the current step decides; if it returns false the event stays unhandled and the
        // touch falls through to the game's input processor.
        return currentStep != null && event instanceof InputEvent && currentStep.handleInput((InputEvent) event);
    }

    @Override
    public boolean keyDown(int keycode) {
        // forward to game input processor
        return super.keyDown(keycode) || game.getInputProcessor().keyDown(keycode);
    }

    @Override
    public boolean keyTyped(char character) {
        // forward to game input processor
        return super.keyTyped(character) || game.getInputProcessor().keyTyped(character);
    }

    @Override
    public boolean keyUp(int keycode) {
        // forward to game input processor
        return super.keyUp(keycode) || game.getInputProcessor().keyUp(keycode);
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        // forward to game input processor
        return super.mouseMoved(x, y) || game.getInputProcessor().mouseMoved(x, y);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        // forward to game input processor
        return super.scrolled(amountX, amountY) || game.getInputProcessor().scrolled(amountX, amountY);
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // forward to game input processor
        return super.touchDown(x, y, pointer, button) || game.getInputProcessor().touchDown(x, y, pointer, button);
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        // forward to game input processor
        return super.touchDragged(x, y, pointer) || game.getInputProcessor().touchDragged(x, y, pointer);
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        // forward to game input processor
        return super.touchUp(x, y, pointer, button) || game.getInputProcessor().touchUp(x, y, pointer, button);
    }

    //-------------------------------------------------------------------

    private static interface Step {
        /**
         * Invoked by the {@link TutorialScene} when a step has been activated.
         */
        void start();

        /**
         * Invoked by the {@link TutorialScene} to end the step.
         */
        void stop();

        /**
         * Checked by checkSteps once per scan; BaseStep's default is false, so only steps that
         * override it can start the tutorial themselves.
         */
        boolean isTriggered();

        void update(float delta);

        /**
         * Columns and rows are board cells, with row 0 at the bottom as cellToY lays them out.
         */
        boolean allowsTouchAt(int col, int row);

        boolean handleInput(InputEvent event);
    }

    /**
     * Pooled one-shot action that makes step the current step and starts it once the preceding
     * fade-out has finished.
     */
    private static class StepAction extends OneShotAction {
        public Step step;

        @Override
        public void reset() {
            super.reset();
            step = null;
        }

        @Override
        public void run() {
            // The action is added to the stage root, so actor is the root and its stage is this
            // scene.
            TutorialScene stage = (TutorialScene) actor.getStage();
            stage.currentStep = step;
            step.start();
        }
    }

    /**
     * Final action of fadeOutToMenu(true): with currentStep null allowsTouchAt accepts everything,
     * and the screen switches back to the main stage.
     */
    private static class ClearStepAction extends OneShotAction {
        @Override
        public void run() {
            TutorialScene stage = (TutorialScene) actor.getStage();
            stage.currentStep = null;
            stage.game.showMainStage();
        }
    }

    //-------------------------------------------------------------------

    private abstract class BaseStep implements Step {
        /**
         * No-op by default; TimedStep uses it for hints and for moving on.
         */
        @Override
        public void update(float delta) {

        }

        @Override
        public boolean isTriggered() {
            return false;
        }

        /**
         * Every step leaves through this route unless it chains to a nextStep.
         */
        public void advance() {
            fadeOutToMenu(true);
        }
    }

    //-------------------------------------------------------------------

    private static class TipImage extends Actor {
        /**
         * Index into tipImageNames; defaults to 0 until a step sets it.
         */
        private int tipIndex;
        private NinePatch background;
        private TextureRegion region;

        public TipImage() {
            // 24-pixel fixed borders keep the dialog corners unstretched at the 296 by 144 size
            // draw uses.
            background = new NinePatch(Assets.getOverlayAtlas().findRegion("dialog"), 24, 24, 24, 24);
        }

        public void setTipIndex(int tipIndex) {
            this.tipIndex = tipIndex;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            SpriteDrawer.beginDraw(batch);
            Color color = getColor();
            // Multiplying by parentAlpha makes the tip fade with the root during the scene's
            // transitions.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

            float x = getX();
            float y = getY();

            background.draw(batch, x, y, 296, 144);

            // Throws if tipIndex is outside 0 to 11, the range of tipImageNames.
            String[] names = tipImageNames[tipIndex];

            region = Assets.getMenuAtlas().findRegion(names[0]);
            background.draw(batch, x, y, 296, 144);
            batch.draw(region, x, y, 296, 144);

            SpriteDrawer.endDraw(batch);
        }
    }

    /**
     * Step that shows a tip and waits for the player: it blocks nothing cell-wise but consumes
     * every event until a touch-up or back key ends it.
     */
    private abstract class MessageStep extends BaseStep {
        @Override
        public boolean allowsTouchAt(int col, int row) {
            return true;
        }

        @Override
        public boolean handleInput(InputEvent event) {
            // Acting on touch-up rather than touch-down relies on the touch focus handle adds, and
            // it keeps the release of the tap from reaching the board.
            if (KeyUtils.isBackKeyUp(event) || event.getType() == InputEvent.Type.touchUp) {
                advance();
            }
            // Always true, so no input reaches the game while a message is showing.
            return true;
        }

        /**
         * Lays out the tips for this step.
         */
        protected abstract void layout();

        @Override
        public final void start() {
            // clearActions drops any blink loop from an earlier message step before layout calls
            // showMessage again.
            continueLabel.setVisible(true);
            continueLabel.setPosition(76, 130);
            continueLabel.clearActions();
            layout();
        }

        protected final void showMessage(float delay) {
            // The label starts invisible and first fades in after 1.5 s plus delay; each later
            // cycle lasts 3.3 s (1.2 in, 0.3 hold, 1.2 out, 0.6 pause) and a count of -1 repeats
            // it forever.
            continueLabel.getColor().a = 0;
            continueLabel.addAction(
                    Actions.delay(
                            1.5f + delay,
                            Actions.repeat(
                                    -1,
                                    Actions.sequence(
                                            Actions.fadeIn(1.2f, Interpolation.sine),
                                            Actions.delay(0.3f),
                                            Actions.fadeOut(1.2f, Interpolation.sine),
                                            Actions.delay(0.6f)
                                    )
                            )
                    )
            );
        }

        @Override
        public void stop() {
            // nothing to do
        }
    }

    /**
     * Step that lets the player play on the board. Once the step has been stopped and the board has settled,
     * this class either advances to {@link #nextStep} or triggers the main menu.
     * <br><br>
     * Subclasses define where to place the tips and which areas need to be free for them.
     */
    private abstract class TimedStep extends BaseStep {
        // countdown until the next visual clue
        private float timer;
        /**
         * Created lazily by subclasses in enter and kept for later runs; null means that after
         * stopping the step goes back to the menu.
         */
        protected Step nextStep;

        // set when the step has been stopped
        private boolean stopped;

        // set once the step has moved on
        private boolean triggered;

        @Override
        public void update(float delta) {
            // Hints pause during fades and after stop; timer starts at 0, so the first hint
            // appears on the first frame without a fade and then every 5 s.
            if (!isFading() && !stopped) {
                timer -= delta;
                if (timer < 0) {
                    timer = 5;

                    // Hints need a gem that exists and reports canFallNow; otherwise this round is
                    // skipped and the next try is 5 s later.
                    GemActor gem = getHintGem();

                    // show a visual clue on the gem to swap
                    if (gem != null && gem.canFallNow()) {
                        showHint(gem);
                    }
                }
            }

            // once stopped and the board has settled, move on
            if (stopped && !triggered && GameScene2.currentScene().getBoard().isBoardStuck()) {
                // Set before moving on so that the board check, which can stay true for many
                // frames, leads to only one transition.
                triggered = true;

                // Chaining starts nextStep through StepAction during a fade, so the board state
                // left by this step carries over.
                if (nextStep != null) {
                    runStepAction(nextStep);
                } else {
                    advance();
                }
            }
        }

        @Override
        public boolean handleInput(InputEvent event) {
            // Only touch-ups outside the board are swallowed; touch-ups inside and every other
            // event type return false and go on to the game.
            switch (event.getType()) {
                case touchUp:
                    if (!isEventInPlayArea(event)) {
                        // consume touches outside the board
                        return true;
                    }
                    break;
            }

            return false;
        }

        /**
         * Called by the base {@link #update(float)} function to get the gem the hint points at.
         */
        protected abstract GemActor getHintGem();

        /**
         * Called by the base {@link #start()} function to enter this step.
         */
        protected abstract void enter();

        @Override
        public final void start() {
            // Flags and timer are reset here because the same instance can run again when its
            // level is replayed.
            stopped = false;
            triggered = false;
            timer = 0;

            continueLabel.setVisible(false);
            // Timed steps show no continue prompt, so any blink loop left from a message step is
            // dropped.
            continueLabel.clearActions();

            enter();
        }

        @Override
        public void stop() {
            // Only sets the flag; update moves on once the board reports it is stuck.
            stopped = true;
        }
    }

    //-------------------------------------------------------------------

    private class MatchStep extends TimedStep {
        /**
         * The areas handed to mask.subtract cover every cell that allowsTouchAt accepts, here and
         * in the other timed steps. Keep both in agreement when editing either.
         */
        private final Rectangle[] areas = {
                areaAt(1, 2, 3, 1),
                areaAt(3, 1, 1, 1)
        };

        /**
         * Rows passed to the board's setItemLayout; their lengths differ, so the board decides how
         * short rows are filled.
         */
        private final int[][] grid = {
                {3, 0, 2, 1, 3, 3},
                {2, 4, 0, 0, 4, 3, 2},
                {3, 4, 2, 3, 4, 4, 1},
                {4, 1, 3, 0, 3, 0, 3},
                {4, 1, 2, 4, 1, 0},
                {0, 0, 4, 1, 0, 3},
                {1, 3, 3, 4, 4, 1},
                {0, 0, 3, 0, 2, 2}
        };

        @Override
        public boolean allowsTouchAt(int col, int row) {
            // Same cells as areas: columns 1 to 3 of row 2 plus column 3 of row 1.
            return (col == 3 && row == 1) || (col >= 1 && col <= 3 && row == 2);
        }

        @Override
        public boolean isTriggered() {
            // Starts on level 1 and chains to GoalPointsStep once the player's move has played
            // out.
            return LevelState.levelNumber == 1;
        }

        @Override
        protected GemActor getHintGem() {
            // Hints at the gem at (3, 1), the single cell allowed in row 1.
            return GameScene2.currentScene().getBoard().getTile(3, 1).getGem();
        }

        @Override
        public void enter() {
            if (nextStep == null) {
                // Created once and reused when the step runs again.
                nextStep = new GoalPointsStep();
            }

            mask.subtract(areas);
            tipView.setPosition(152, cellToY(4));
            // Tip 1 pairs with the level 1 image named at that index in tipImageNames.
            tipView.setTipIndex(1);

            // fill the board with the tutorial layout
            GameScene2.currentScene().getBoard().setItemLayout(grid);
        }
    }

    //-------------------------------------------------------------------

    private class BlastStep extends TimedStep {
        /**
         * Covers column 5 from row 3 to row 6 and cell (4, 4), padded by areaAt; allowsTouchAt
         * accepts column 5 only from row 4.
         */
        private final Rectangle[] areas = {
                areaAt(5, 3, 1, 4),
                areaAt(4, 4, 1, 1)
        };

        private final int[][] grid = {
                {0, 1, 3, 4},
                {3, 2, 0, 3},
                {0, 1, 3, 3, 2, 4, 2, 2},
                {3, 3, 1, 0, 1, 3, 4},
                {3, 3, 2, 4, 1, 2, 1},
                {2, 1, 4, 3, 4, 4, 2, 4, 3},
                {4, 2, 0, 2},
                {4, 3, 0, 0},
        };

        @Override
        public boolean allowsTouchAt(int col, int row) {
            // Only (4, 4) and column 5 rows 4 to 6 can be touched.
            return (col == 4 && row == 4) || (col == 5 && (row >= 4 && row <= 6));
        }

        @Override
        public boolean isTriggered() {
            return LevelState.levelNumber == 2;
        }

        @Override
        protected GemActor getHintGem() {
            return GameScene2.currentScene().getBoard().getTile(4, 4).getGem();
        }

        @Override
        public void enter() {
            // After this move the level 2 tutorial continues with SwapStep, which has no grid of
            // its own and keeps the board as it is.
            if (nextStep == null) {
                this.nextStep = new SwapStep();
            }

            mask.subtract(areas);
            tipView.setPosition(32, cellToY(0));
            tipView.setTipIndex(2);

            // fill the board with the tutorial layout
            GameScene2.currentScene().getBoard().setItemLayout(grid);
        }
    }

    //-------------------------------------------------------------------

    private class CascadeStep extends TimedStep {
        private final Rectangle[] areas = {
                areaAt(3, 1, 1, 5),
                areaAt(2, 3, 1, 1)
        };

        /**
         * The first and last rows are null; their handling is left to setItemLayout.
         */
        private final int[][] grid = {
                null,
                {1, 3, 1, 2, 4, 2},
                {2, 1, 3, 1, 2, 0},
                {3, 3, 2, 3, 3, 1, 2, 3, 1, 4},
                {1, 4, 1, 4, 4, 2},
                {1, 0, 2, 3, 3, 2},
                {0, 1, 4, 1, 2, 1},
                null,
        };

        @Override
        public boolean allowsTouchAt(int col, int row) {
            // Only cells (2, 3) and (3, 3), the swap that the hint points at.
            return (col == 2 || col == 3) && row == 3;
        }

        @Override
        public boolean isTriggered() {
            // Level 3 runs this step and then LineStep.
            return LevelState.levelNumber == 3;
        }

        @Override
        protected GemActor getHintGem() {
            return GameScene2.currentScene().getBoard().getTile(2, 3).getGem();
        }

        @Override
        public void enter() {
            if (nextStep == null) {
                nextStep = new LineStep();
            }

            mask.subtract(areas);
            tipView.setPosition(152, cellToY(6) + 32);
            tipView.setTipIndex(4);

            // fill the board with the tutorial layout
            GameScene2.currentScene().getBoard().setItemLayout(grid);
        }
    }

    //-------------------------------------------------------------------

    private class BoardStep extends TimedStep {
        private final Rectangle[] areas = {
                areaAt(1, 2, 4, 1),
                areaAt(3, 3, 1, 1)
        };

        private final int[][] grid = {
                {4, 2, 4, 2, 0, 1},
                {3, 4, 0, 2, 4, 3, 3, 0, 1},
                {2, 1, 0, 3, 2, 2, 4, 3},
                {2, 4, 2, 0, 4, 0, 2, 0},
                {0, 1, 0, 2, 1, 1, 3, 4, 1, 0},
                {2, 3, 1, 3, 0, 2, 2, 3},
                {1, 2, 1, 0, 3, 0, 3, 4, 0},
                {0, 2, 2, 4, 0, 2},
        };

        @Override
        public boolean allowsTouchAt(int col, int row) {
            // Columns 1 to 3 of row 2 and cell (3, 3); the area also spans column 4 of row 2,
            // which stays visible but cannot be touched.
            return (col >= 1 && col <= 3 && row == 2) || (col == 3 && row == 3);
        }

        @Override
        public boolean isTriggered() {
            return LevelState.levelNumber == 4;
        }

        @Override
        protected GemActor getHintGem() {
            return GameScene2.currentScene().getBoard().getTile(3, 3).getGem();
        }

        @Override
        public void enter() {
            if (nextStep == null) {
                // Starts the level 4 chain: this step, then Level4Step, then FlameStep.
                nextStep = new Level4Step();
            }

            mask.subtract(areas);
            tipView.setPosition(152, cellToY(4) + 32);
            tipView.setTipIndex(6);

            // fill the board with the tutorial layout
            GameScene2.currentScene().getBoard().setItemLayout(grid);
        }
    }

    //-------------------------------------------------------------------

    private class SwapStep extends TimedStep {
        /**
         * Reached only as BlastStep's nextStep, as it keeps BaseStep's false isTriggered; with no
         * nextStep, base stop leads to advance once the board settles.
         */
        private final Rectangle[] areas = {
                areaAt(1, 2, 4, 1),
                areaAt(2, 3, 1, 2)
        };

        @Override
        public boolean allowsTouchAt(int col, int row) {
            // Only cells (1, 2) and (2, 2), although the areas also reveal more of row 2 and
            // column 2.
            return (col == 1 || col == 2) && row == 2;
        }

        @Override
        protected GemActor getHintGem() {
            return GameScene2.currentScene().getBoard().getTile(1, 2).getGem();
        }

        @Override
        public void enter() {
            mask.subtract(areas);
            tipView.setPosition(152, cellToY(5) + 32);
            tipView.setTipIndex(3);
        }
    }

    //-------------------------------------------------------------------

    private class LineStep extends TimedStep {
        /**
         * One 2-by-1 block at columns 3 and 4 of row 1, matching allowsTouchAt.
         */
        private final Rectangle[] areas = {
                areaAt(3, 1, 2, 1)
        };

        @Override
        public boolean allowsTouchAt(int col, int row) {
            return (col == 3 || col == 4) && row == 1;
        }

        @Override
        protected GemActor getHintGem() {
            return GameScene2.currentScene().getBoard().getTile(3, 1).getGem();
        }

        @Override
        public void enter() {
            mask.subtract(areas);
            tipView.setPosition(152, cellToY(3) + 32);
            tipView.setTipIndex(5);
        }

        /**
         * Unlike the base stop(), this never sets stopped, so update() never moves on. The tutorial
         * ends through fadeOutToMenu without waiting for the board to settle.
         */
        @Override
        public void stop() {
            fadeOutToMenu(true);
        }
    }

    //-------------------------------------------------------------------

    private class Level4Step extends TimedStep {
        /**
         * Reveals column 4 from row 1 to row 4 and columns 5 and 6 of row 2, yet only (4, 1) and
         * (4, 2) accept touches.
         */
        private final Rectangle[] areas = {
                areaAt(4, 1, 1, 4),
                areaAt(5, 2, 2, 1),
        };

        @Override
        public boolean allowsTouchAt(int col, int row) {
            // A single vertical swap between rows 1 and 2 of column 4.
            return ((col == 4) && (row == 1 || row == 2));
        }

        @Override
        protected GemActor getHintGem() {
            return GameScene2.currentScene().getBoard().getTile(4, 1).getGem();
        }

        @Override
        public void enter() {
            if (nextStep == null) {
                nextStep = new FlameStep();
            }

            mask.subtract(areas);
            tipView.setPosition(32, cellToY(5) + 32);
            tipView.setTipIndex(7);
        }
    }

    /**
     * Last step of the level 4 chain, reached from Level4Step; it has no nextStep.
     */
    private class FlameStep extends TimedStep {
        private final Rectangle[] areas = {
                areaAt(3, 2, 2, 1),
        };

        @Override
        public boolean allowsTouchAt(int col, int row) {
            return ((col == 3 || col == 4) && row == 2);
        }

        @Override
        protected GemActor getHintGem() {
            return GameScene2.currentScene().getBoard().getTile(3, 2).getGem();
        }

        @Override
        public void enter() {
            mask.subtract(areas);
            tipView.setPosition(152, cellToY(3) + 32);
            tipView.setTipIndex(8);
        }

        @Override
        public void stop() {
            // As in LineStep, stopping fades straight to the menu without the stopped flag or the
            // board check.
            fadeOutToMenu(true);
        }
    }

    //-------------------------------------------------------------------

    private class LightningStep extends MessageStep {
        /**
         * Both areas are stage rectangles near the top of the screen, not board cells.
         */
        private final Rectangle[] areas = {
                menuRect,
                skipRect
        };

        @Override
        public boolean isTriggered() {
            // Level 19 shows only this message, with no timed step after it.
            return LevelState.levelNumber == 19;
        }

        @Override
        protected void layout() {
            mask.subtract(areas);
            tipView.setPosition(152, startY);
            tipView.setTipIndex(11);
            // Overrides the y that start set, keeping the x of 76.
            continueLabel.setY(240);
            showMessage(2.7f);
        }
    }

    //-------------------------------------------------------------------

    private class GoalPointsStep extends MessageStep {
        /**
         * Has no isTriggered of its own, so it only runs as MatchStep's follow-up on level 1.
         */
        private final Rectangle[] areas = {
                nextRect,
                skipRect
        };

        @Override
        protected void layout() {
            mask.subtract(areas);
            tipView.setPosition(152, startY);
            tipView.setTipIndex(0);
            continueLabel.setY(320);
            // Zero extra delay, since this step follows a StepAction fade rather than the 2.7 s
            // fadeInAfter that checkSteps uses.
            showMessage(0);
        }
    }

    //-------------------------------------------------------------------

    /**
     * Message step shown on level 5.
     */
    private class BrickStep extends MessageStep {
        /**
         * The 4-by-4 block starts at cell (2, 2), covering columns 2 to 5 and rows 2 to 5.
         */
        private final Rectangle[] areas = {
                skipRect,
                areaAt(2, 2, 4, 4),
        };

        @Override
        public boolean isTriggered() {
            return LevelState.levelNumber == 5;
        }

        @Override
        protected void layout() {
            mask.subtract(areas);
            tipView.setPosition(152, cellToY(6) + 32);
            tipView.setTipIndex(9);
            continueLabel.setY(200);
            // The 2.7 s delay matches the fadeInAfter that checkSteps starts, as this step is
            // triggered directly.
            showMessage(2.7f);
        }
    }

    //-------------------------------------------------------------------

    /**
     * Message step shown on level 10.
     */
    private class StarStep extends MessageStep {
        /**
         * The third area is a strip starting 30 pixels below row 0 at x 60, spanning y 123 to 163
         * and 360 pixels wide.
         */
        private final Rectangle[] areas = {
                skipRect,
                areaAt(2, 7, 1, 1),
                new Rectangle(cellToX(1), cellToY(0) - 30, 360, 40)
        };

        @Override
        public boolean isTriggered() {
            return LevelState.levelNumber == 10;
        }

        @Override
        protected void layout() {
            mask.subtract(areas);
            tipView.setPosition(152, cellToY(3) + 32);
            tipView.setTipIndex(10);
            continueLabel.setY(240);
            // Like the other triggered message steps, the blink loop waits for the 2.7 s fade-in.
            showMessage(2.7f);
        }
    }
}
