package com.game.hp.diamond.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws the props of the enabled cells (chains, ice, boxes) over the gems.
 */
public class BombLayer extends Actor {

    private final Board board;

    public BombLayer(Board board) {
        this.board = board;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                Cell cell = board.getCell(i, j);
                if (cell.isEnabled()) {
                    cell.renderState(batch, parentAlpha);
                }
            }
        }
    }
}
