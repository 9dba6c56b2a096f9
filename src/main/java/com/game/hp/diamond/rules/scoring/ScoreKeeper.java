/*
 * Keeps match and gem scoring as static state that tick commits once per frame. recordMatch and
 * addPendingPoint only queue counts. tick folds pending matches into score, advances or decays the
 * chain counter, runs the timer and rolls for a bonus gem, clearing the queues in that order.
 * Point values from scoreFor, basePoints and the bonus methods scale with multiplier, and addScore
 * routes points into the current mode's progress or LevelState.score.
 */
package com.game.hp.diamond.rules.scoring;

import com.badlogic.gdx.math.MathUtils;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.effect.BloodBonus;
import com.game.hp.diamond.scenes.effect.ComboText;
import com.game.hp.diamond.scenes.effect.FloatScore;
import com.game.hp.diamond.scenes.effect.StreakEffect;
import com.game.hp.diamond.state.LevelState;

public class ScoreKeeper {
    private static int score = 0;
    private static int chainCount = 0;
    /**
     * Gains pendingPoints on every tick and returns to 0 only when the chain times out or on
     * reset.
     */
    private static int comboTime = 0;
    /**
     * 1 normally, 2 while double score is on.
     */
    private static int multiplier = 1;
    /**
     * Counts down while a timed score window is active; each successful bonus gem roll sets it to
     * 5 s.
     */
    private static float timer = 0.0f;
    /**
     * Seconds the board has stayed idle while a chain is live; past 1.8 s the chain ends.
     */
    private static float idleTime = 0.0f;
    /**
     * lineBonus indexes this at count minus 2 and gemBonus at streak minus 3; beyond the table
     * both give 500.
     */
    private static final int[] COMBO_SCORES = {50, 100, 150, 200, 300, 400, 500};
    private static int pendingMatches = 0;
    private static int bonusMatches = 0;
    private static int pendingPoints = 0;

    /**
     * With isPending, the chain step queued but not yet committed by tick is counted as well.
     */
    public static int chainLength(boolean isPending) {
        return isPending ? chainCount + 1 : chainCount;
    }

    public static int previewScore(boolean hasBonus) {
        // A combo preview uses bonusMatches alone, matching how tick replaces score with it.
        return hasBonus ? bonusMatches : score + pendingMatches;
    }

    // =========================================================================
    // 公共静态 API
    // =========================================================================

    /**
     * 按宝石类型返回的基础分数。
     */
    public static int scoreFor(GemActor actor) {
        int pts;
        switch (actor.getMode()) {
            case 1:
                pts = multiplier * 300;
                break;
            case 2:
            case 3:
                pts = multiplier * 200;
                break;
            case 4:
                pts = multiplier * 1000;
                break;
            case 9:
                pts = multiplier * 100;
                break;
            default:
                pts = 0;
                break;
        }
        return pts;
    }

    /** 按一次消除的宝石数返回基础得分（双倍得分时翻倍）。 */
    public static int basePoints(int matchCount) {
        // E.g. 3 or fewer gems give 50, 4 give 100 and 5 or more give 200; double score turns 5
        // gems into 400.
        return matchCount <= 3 ? multiplier * 50 : (matchCount == 4 ? multiplier * 100 : multiplier * 200);
    }

    /** 记录一次消除，并返回连消与连击的奖励分。 */
    public static int recordAndScore(int matchCount, boolean isCombo) {
        // Recording first makes the preview and the chain length include this match. E.g. a plain
        // match with score 2 previews 3, so lineBonus gives COMBO_SCORES[1] = 100; a combo with
        // chainCount 2 and one bonus match gives 0 + 50.
        recordMatch(matchCount, isCombo);
        return lineBonus(previewScore(isCombo)) + gemBonus(chainLength(isCombo));
    }

    @Deprecated
    public static int gemBonus(int streak) {
        // Streaks below 3 earn nothing, 3 to 9 map to 50 up to 500, and 10 or more stay at 500.
        return streak < 3 ? 0 : (streak < 10 ? COMBO_SCORES[streak - 3] * multiplier : multiplier * 500);
    }

    @Deprecated
    public static int lineBonus(int matchCount) {
        return matchCount < 2 ? 0 : (matchCount < 9 ? COMBO_SCORES[matchCount - 2] * multiplier : multiplier * 500);
    }

    /**
     * 提交待加分的得分，推进连击计数器，并推进计时器/连击计时器。
     */
    public static void tick(float delta) {
        // Pending matches add to score, and arcade play clamps the total at starScore.
        if (pendingMatches > 0) {
            score = score + pendingMatches;
            BloodBonus.trySpawn(score, score);
            if (DiamondGame.gameData.isArcade() && score >= LevelState.starScore) {
                score = LevelState.starScore;
            }
        }
        // A bonus match replaces score with the bonus count instead of adding to it.
        if (bonusMatches > 0) {
            score = bonusMatches;
        }
        // The chain grows by one per tick that has bonus matches, however many there are. Plain
        // matches only keep it alive, and with neither it decays after 1.8 s of idle board.
        if (bonusMatches > 0) {
            chainCount++;
            idleTime = 0.0f;
            ComboText.spawn(chainCount);
            StreakEffect.trigger(chainCount);
        } else if (pendingMatches > 0) {
            idleTime = 0.0f;
        } else if (chainCount != 0 && GameScene2.currentScene().isIdle()) {
            idleTime += delta;
            if (idleTime > 1.8f) {
                chainCount = 0;
                comboTime = 0;
            }
        }
        comboTime += pendingPoints;
        // The timer runs in time mode, or in arcade levels limited by time while not paused.
        boolean scoreTimerActive = DiamondGame.gameData.isTime()
                || (DiamondGame.gameData.isArcade() && LevelState.levelType.limit == Rules.LimitType.Time && !LevelState.paused);
        if (scoreTimerActive && timer > 0.0f) {
            timer -= delta;
        }
        bonusMatches = 0;
        pendingMatches = 0;
        // MathUtils.random(99) returns 0 to 99 inclusive, so each pending point has a 1 in 100
        // chance to queue pending mode 8 and restart the timer. pendingPoints must be cleared only
        // after this loop.
        for (int i = 0; i < pendingPoints; i++) {
            if (MathUtils.random(99) == 0) {
                GameScene2.currentScene().getBoard().addPendingMode(8);
                timer = 5.0f;
            }
        }
        pendingPoints = 0;
    }

    public static void addScore(int points) {
        addToTarget(applyMultiplier(points));
    }

    public static void addScoreAt(int points, float x, float y, int gemType) {
        // The floating text shows the scaled amount, the same value added to the target.
        int scaled = applyMultiplier(points);
        addToTarget(scaled);
        FloatScore.spawn(scaled, x, y, gemType);
    }

    /** 记录一次消除（在下一次 tick 中提交）。 */
    public static void recordMatch(int gemsCleared, boolean isComboChain) {
        if (isComboChain) {
            bonusMatches++;
        } else {
            pendingMatches++;
        }
        pendingPoints += gemsCleared;
    }

    /**
     * 为单个宝石计分，并在其位置显示得分。
     */
    public static void onItemScored(GemActor actor, int extra) {
        // The pending point feeds tick's 1 in 100 bonus roll. The points shown are the gem type's
        // base value plus extra.
        addPendingPoint();
        addScoreAt(scoreFor(actor) + extra, actor.getCenterX(), actor.getCenterY(), actor.getGemType());
    }

    public static void enableDoubleScore() { multiplier = 2; }
    public static void disableDoubleScore() { multiplier = 1; }
    public static boolean isDoubleScore() { return multiplier == 2; }

    public static void addPendingPoint() { pendingPoints++; }

    /**
     * multiplier is not touched here, so double score outlasts a reset until disableDoubleScore is
     * called.
     */
    public static void reset() {
        chainCount = 0;
        score = 0;
        comboTime = 0;
        bonusMatches = 0;
        pendingMatches = 0;
        pendingPoints = 0;
        idleTime = 0.0f;
        timer = 0.0f;
    }

    // =========================================================================
    // 实现
    // =========================================================================

    private static void addToTarget(int amount) {
        // Mode ordinal 0 feeds arcade progress, 1 timed progress and 2 the level's score. Any
        // other mode drops the points.
        switch (DiamondGame.gameData.getMode().ordinal() + 1) {
            case 1:
                DiamondGame.gameData.arcadeProgress.stars += amount;
                DiamondGame.gameData.arcadeProgress.levelCount += amount;
                break;
            case 2:
                DiamondGame.gameData.timedProgress.stars += amount;
                DiamondGame.gameData.timedProgress.levelCount += amount;
                break;
            case 3:
                LevelState.score += amount;
                break;
            default:
                break;
        }
    }

    private static int applyMultiplier(int points) {
        // Arcade points pass unchanged. Other modes scale by target level times multiplier, e.g.
        // 100 points with target 3 and double score give 600.
        return DiamondGame.gameData.isArcade() ? points : points * (DiamondGame.gameData.getTargetLevel() * multiplier);
    }

}
