package com.game.hp.diamond.rules.goals;

import com.game.hp.diamond.state.LevelState;

public class ScoreGoalRule {
    public void start() {}

    public void update(float delta) {
        // Won as soon as score reaches scoreGoal. start() sets nothing up.
        if (LevelState.score >= LevelState.scoreGoal) {
            LevelState.won = true;
        }
    }
}
