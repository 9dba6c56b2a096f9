/*
 * Marks one gem as the drop target and counts it once it sits in the row topRows records for its
 * column. applyDrop fills topRows and converts a gem. resolveMatches then reads topRows each
 * frame, so applyDrop must run first or every column is checked at row 0. Each counted gem raises
 * one of two goal counters in LevelState. Once both goals are met the level is won; otherwise a
 * pooled action queues the next target type on the board half a second later.
 */
package com.game.hp.diamond.rules.goals;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.board.Cell;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.scenes.actions.OneShotAction;
import com.game.hp.diamond.scenes.effect.ObjectBurst;
import com.game.hp.diamond.state.LevelState;
import com.game.hp.diamond.util.ArrayUtils;

/**
 * Keeps the topmost enabled tile of each column and turns one gem into the target type. Clearing
 * that gem counts toward object1Goal (type 14) or object2Goal (any other type).
 */
public class DropRule {
    private final GameBoard board;
    /**
     * Per column, the lowest-index row whose tile is enabled, or 0 when none is; only applyDrop
     * writes it.
     */
    private final int[] topRows = new int[8];
    /**
     * A permutation of 0..7 that applyDrop reshuffles for every row, so the column of the
     * converted gem is random.
     */
    private final int[] columnOrder = new int[8];

    public DropRule(GameBoard board) {
        this.board = board;
        for (int i = 0; i < 8; i++) {
            this.columnOrder[i] = i;
        }
    }

    private void onClear(int type) {
        if (type == 14) {
            LevelState.object1Count++;
        } else {
            LevelState.object2Count++;
        }
        // Both counts must reach their goals; meeting only one of them schedules another target
        // instead.
        if (LevelState.object1Count >= LevelState.object1Goal && LevelState.object2Count >= LevelState.object2Goal) {
            LevelState.won = true;
        } else {
            // Actions.action takes the instance from libGDX's pool, so its fields are filled here
            // before the 0.5 s delay wraps it.
            DelayedClear action = Actions.action(DelayedClear.class);
            action.board = this.board;
            action.type = chooseTargetType();
            this.board.addAction(Actions.delay(0.5f, action));
        }
    }

    private int chooseTargetType() {
        // Returns 15 when fewer of type 14 than of type 15 remain to be reached, else 14, and ties
        // give 14. E.g. object1Goal 5 with 3 cleared (2 left) and object2Goal 4 with 0 (4 left) gives 15.
        boolean needObject2 = LevelState.object1Goal - LevelState.object1Count < LevelState.object2Goal - LevelState.object2Count;
        return needObject2 ? 15 : 14;
    }

    public void applyDrop() {
        for (int col = 0; col < 8; col++) {
            this.topRows[col] = 0;
            for (int i = 0; i < 8; i++) {
                if (this.board.getTile(col, i).isEnabled()) {
                    this.topRows[col] = i;
                    break;
                }
            }
        }
        int targetType = chooseTargetType();
        // Rows are scanned from 7 down to 0. The first column, in shuffled order, whose gem exists
        // on a tile that is not special type 1 is converted, so at most one gem changes per call
        // and none if no tile qualifies. Level 10 skips the scan and always converts the gem at
        // (2, 7).
        if (LevelState.levelNumber != 10) {
            for (int row = 8 - 1; row >= 0; row--) {
                ArrayUtils.shuffle(this.columnOrder, MathUtils.random);
                for (int idx : this.columnOrder) {
                    Cell tile = this.board.getTile(idx, row);
                    GemActor actor = tile.getGem();
                    if (actor != null && tile.getSpecialType() != 1) {
                        actor.setMode(targetType);
                        return;
                    }
                }
            }
            return;
        }
        this.board.getTile(2, 7).getGem().setMode(targetType);
    }

    public void resolveMatches(float delta) {
        for (int col = 0; col < 8; col++) {
            GemActor actor = this.board.getTile(col, this.topRows[col]).getGem();
            // A column counts only when its gem is special and can fall now. It is counted, marked
            // exploding and locked at once, and the burst plays 0.15 s later through ClearEffect.
            if (actor != null && actor.isSpecial() && actor.canFallNow()) {
                onClear(actor.getMode());
                actor.setExploding(true);
                actor.lock();
                actor.addAction(Actions.delay(0.15f, Actions.action(ClearEffect.class)));
            }
        }
    }

    private static class ClearEffect extends OneShotAction {
        @Override
        public void run() {
            GemActor actor = (GemActor) this.actor;
            ObjectBurst.spawn(actor.getMode(), actor.getX(), actor.getY());
            actor.delay(0.1f);
            AudioManager.playSound(AudioManager.SFX_OBJECT_FELL);
        }
    }

    private static class DelayedClear extends OneShotAction {
        public GameBoard board;
        public int type;

        @Override
        public void reset() {
            super.reset();
            this.board = null;
        }

        @Override
        public void run() {
            this.board.addPendingMode(this.type);
        }
    }
}
