/*
 * Holds at most one selected (row, col), with -1 meaning none, and draws four rotated corner
 * pieces that pulse around it. select moves the actor to the cell centre, shows it and restarts
 * the pulse. act clears the selection once the board says the tile at a valid selected position
 * can no longer be selected.
 */
package com.game.hp.diamond.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.render.SpriteDrawer;

/**
 * Draws animated selection frame around selected gem
 *
 */
public class SelectorActor extends Actor {

    private final GameBoard board;
    /**
     * hasSelection tests only row, while clearSelection resets row and col together.
     */
    private int row;
    private int col;
    private float time;
    private TextureRegion region;

    public SelectorActor(GameBoard board) {
        super();
        this.board = board;
        region = Assets.getLevelAtlas().findRegion("selector");
        clearSelection();
    }

    public boolean hasSelection() {
        return row != -1;
    }

    public boolean isAt(int row, int col) {
        return this.row == row && this.col == col;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (hasSelection()) {
            // The selection is tested only when the position is valid on the board; an invalid
            // position stays selected.
            if (board.isValidCell(row, col)) {
                Cell selectedTile = board.getTile(row, col);
                if (!GameBoard.canSelect(selectedTile)) {
                    clearSelection();
                }
            }
        }
    }

    public void clearSelection() {
        row = -1;
        col = -1;
        setVisible(false);
    }

    public void select(int row, int col) {
        this.row = row;
        this.col = col;
        setX(Board.cellCenterX(row));
        setY(Board.cellCenterY(col));
        setVisible(true);
        // Resets the pulse to phase zero for each new selection.
        time = 0;
    }

    @Override
    public void draw(Batch batch, float alpha) {
        time += Gdx.graphics.getDeltaTime();
        // factor swings ±1.5 every 0.6 seconds, so corners move between 28.5 and 31.5 from the
        // centre; at time 0.15, distance is 28.5.
        float factor = 1.5f * MathUtils.sinDeg(360 * (time / 0.6f));
        float distance = 30f - factor;
        float cx = getX();
        float cy = getY();
        // Each corner is rotated 90° more than the previous one. The draw uses whatever colour the
        // batch already has, with no beginDraw or endDraw.
        SpriteDrawer.drawRegionRotated(batch, region, cx - distance, cy + distance, 0.0f);
        SpriteDrawer.drawRegionRotated(batch, region, cx - distance, cy - distance, 90.0f);
        SpriteDrawer.drawRegionRotated(batch, region, cx + distance, cy - distance, 180.0f);
        SpriteDrawer.drawRegionRotated(batch, region, cx + distance, cy + distance, 270.0f);
    }
}
