/*
 * In arcade play on a level whose goal is Drops, each frame draws one semi-transparent marker for
 * each of the 8 i indices. The marker sits at the first enabled cell in ascending j order and bobs
 * on a 1.5-second sine cycle.
 */
package com.game.hp.diamond.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.hp.diamond.DiamondGame;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.state.LevelState;

/**
 * Marks the spots on the board where objects of an object goal level fall in.
 *
 */
public class FallMarkerActor extends Actor {

    private final Board board;
    public TextureRegion markerRegion;
    /**
     * Animation phase in seconds, wrapped to stay below 1.5.
     */
    private float time;

    public FallMarkerActor(Board board) {
        super();
        this.board = board;
        markerRegion = Assets.getLevelAtlas().findRegion("fall_position");
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // Markers appear only in arcade play on a level whose goal is Drops.
        if (DiamondGame.gameData.isArcade() && LevelState.levelType.goal == Rules.GoalType.Drops) {
            time += Gdx.graphics.getDeltaTime();
            if (time > 1.5f) {
                time %= 1.5f;
            }
            // The marker swings ±2 around -13 over one 1.5-second period; at time 0.375, sin 90° =
            // 1 gives -11.
            float posY = (2.0f * MathUtils.sinDeg(360 * (time / 1.5f)) - 13f);
            SpriteDrawer.beginDraw(batch);
            // The 0.8 alpha tints every marker drawn before endDraw.
            batch.setColor(1.0f, 1.0f, 1.0f, 0.8f);
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (board.getCell(i, j).isEnabled()) {
                        SpriteDrawer.drawRegion(batch, markerRegion, Board.cellCenterX(i), Board.rowOrigin(j) + posY);
                        // The break stops the j loop, so each i gets a marker only at its first
                        // enabled cell.
                        break;
                    }
                }
            }
            SpriteDrawer.endDraw(batch);
        }
    }
}
