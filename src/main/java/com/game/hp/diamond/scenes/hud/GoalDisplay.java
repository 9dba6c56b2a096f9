/*
 * Goal panel of the level HUD, drawn every frame from static level state. Its regions come from
 * the level atlas on first draw and are cached in static fields of GoalTextures, and a dispose
 * hook nulls them so a later draw looks them up again. draw first prints regenMillis from the game
 * data, then switches on the level's goal type to draw the score target, one or two object
 * counters, or the cleared-cell counter.
 */
package com.game.hp.diamond.scenes.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.AssetTask;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.Fonts;
import com.game.hp.diamond.assets.NumbersBlackYellow;
import com.game.hp.diamond.state.LevelState;

public class GoalDisplay extends Actor {
  /**
   * Static cache of panel regions; the static initializer runs when the class is first used, so
   * the dispose hook is registered before the first lookup.
   */
  private static class GoalTextures implements AssetTask {
    public static TextureRegion goalBg;
    public static TextureRegion goalFlipBg;
    public static TextureRegion goalObject1;
    public static TextureRegion goalObject2;
    public static TextureRegion goalScore;
    
    static {
        Assets.addDisposeHook(new GoalTextures());
      }

    public static void load() {
        // Only goalBg is tested as the loaded marker; load and run set or clear all five fields
        // together.
        if (goalBg != null) {  
          return;
        }
        TextureAtlas gameAtlas = Assets.getLevelAtlas();

        goalBg = gameAtlas.findRegion("goal");
        goalFlipBg = gameAtlas.findRegion("goal_flip");
        goalObject1 = gameAtlas.findRegion("goal_object1");
        goalObject2 = gameAtlas.findRegion("goal_object2");
        goalScore = gameAtlas.findRegion("goal_score");
      }

    /**
     * Run as a dispose hook; nulling the fields makes the next load look the regions up again.
     */
    @Override
    public void run() {
        goalBg = null;
        goalFlipBg = null;
        goalObject1 = null;
        goalObject2 = null;
        goalScore = null;
      }
  }

  public GoalDisplay() {
    setPosition(285, 25);
    // Disabled touch keeps this actor out of hit tests, so input reaches actors beneath it.
    setTouchable(Touchable.disabled);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // After the regions load, regenMillis is drawn at x 132 for values of 10 or more and at 142
    // below, shifting two-digit values 10 units left.
    GoalTextures.load();

    // the panel is drawn at fixed screen coordinates
    
    NumbersBlackYellow.draw(batch, String.valueOf(DiamondGame.gameData.regenMillis),
    		DiamondGame.gameData.regenMillis >= 10 ? 132 : 142, 737, 22);    

    // ordinal + 1 picks the case: the first goal constant draws cellsCleared, the second
    // object1Count/object2Count, and the third score. Any other constant draws nothing.
    switch (LevelState.levelType.goal.ordinal() + 1) {
      // Score goal: the target score is centred under the score icon.
      case 3:
        batch.draw(GoalTextures.goalScore, 45, 730);      
        Fonts.draw(
            batch,
            String.valueOf(LevelState.scoreGoal), 63, 710, 11,
        	Fonts.Align.Center);
        break;

      case 2:
        // object1Goal of 0 shows only object 2, and object2Goal of 0 shows only object 1. When both
        // are 0, only object 2 shows because this test comes first.
        if (LevelState.object1Goal == 0) {
          batch.draw(GoalTextures.goalObject2, 30, 730);
          Fonts.draw(
              batch,
              String.valueOf(LevelState.object2Count) + "/"
                  + String.valueOf(LevelState.object2Goal), 80, 730,
              11);
        } else if (LevelState.object2Goal == 0) {
          // Counters read count/goal, so 3 collected of 10 shows 3/10.
          batch.draw(GoalTextures.goalObject1, 25, 715);
          Fonts.draw(
              batch,
              String.valueOf(LevelState.object1Count) + "/"
                  + String.valueOf(LevelState.object1Goal), 75, 725, 11);
        } else {
          // With both object goals set, the two icons stack 40 units apart and both counters share
          // the x in leftColumnX.
          batch.draw(GoalTextures.goalObject1, 22, 735);
          batch.draw(GoalTextures.goalObject2, 22, 695);
          int leftColumnX = 72;
          Fonts.draw(
              batch,
              String.valueOf(LevelState.object1Count) + "/"
                  + String.valueOf(LevelState.object1Goal), leftColumnX, 745,
              11);
          Fonts.draw(
              batch,
              String.valueOf(LevelState.object2Count) + "/"
                  + String.valueOf(LevelState.object2Goal), leftColumnX, 705,
              11);
        }
        break;

      case 1:
        // Cleared-cell goal reads cleared/total, for example 12/40, centred under the flip icon.
        batch.draw(GoalTextures.goalFlipBg, 43, 730);
        Fonts.draw(
            batch,
            String.valueOf(LevelState.cellsCleared) + "/"
                + String.valueOf(LevelState.cellsToClear), 65,
            710, 11, Fonts.Align.Center);
        break;

		default:
			break;
    }
  }
}
