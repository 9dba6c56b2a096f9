package com.game.hp.diamond.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.hp.diamond.assets.AssetTask;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.rules.Rules;

import java.util.Arrays;

/**
 * Stores and draws walls on board grid.
 *
 */
public class WallsActor extends Actor {

    /**
     * verticalWalls[i][j] separates first index i from i + 1 at second index j;
     * horizontalWalls[j][i] separates second index i from i + 1 at first index j.
     */
    private final boolean[][] verticalWalls = new boolean[7][8];
    private final boolean[][] horizontalWalls = new boolean[8][7];

    public void clearWalls() {
        for (boolean[] row : verticalWalls) {
            Arrays.fill(row, false);
        }
        for (boolean[] row : horizontalWalls) {
            Arrays.fill(row, false);
        }
    }

    /**
     * wallMask must be at least 8 by 8; each cell's flags mark a wall on its higher-index side,
     * and the flags of the last row or column are ignored.
     */
    public void loadWalls(byte[][] wallMask) {
        // vertical walls
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 8; j++) {
                verticalWalls[i][j] = Rules.WallMask.hasVerticalWall(wallMask[i][j]);
            }
        }
        // horizontal walls
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 8; j++) {
                horizontalWalls[j][i] = Rules.WallMask.hasHorizontalWall(wallMask[j][i]);
            }
        }
    }

    /**
     * Gets value indicating possibility to move between two cells. Cells are considered connected when there is no
     * wall between them.
     *
     * @param row1 row of first cell
     * @param col1 col of first cell
     * @param row2 row of second cell
     * @param col2 col of second cell
     * @return {@code true} if cells are adjacent and there is no wall between them
     */
    public boolean canMove(int row1, int col1, int row2, int col2) {
        // The adjacency check short-circuits first, so the wall arrays are only indexed for
        // neighbouring cells, where one index matches.
        return Board.isAdjacent(row1, col1, row2, col2)
                && (row1 != row2 ? !verticalWalls[Math.min(row1, row2)][col1]
                : !horizontalWalls[row1][Math.min(col1, col2)]);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // Regions load lazily here, so they are fetched again after the dispose hook has cleared
        // them.
        WallTextures.load();
        // vertical walls
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 8; j++) {
                if (verticalWalls[i][j]) {
                    batch.draw(WallTextures.vertical,
                            Board.columnOrigin(i + 1) - 10, Board.rowOrigin(j));
                }
            }
        }
        // horizontal walls
        for (int i = 0; i < 7; i++) {
            // The second index runs downward, so lower indexes are drawn later and overlap higher
            // ones.
            for (int j = 8; --j >= 0; ) {
                if (horizontalWalls[j][i]) {
                    batch.draw(WallTextures.horizontal,
                            Board.columnOrigin(j), Board.rowOrigin(i + 1) - 10);
                }
            }
        }
    }

    /**
     * Regions are static and shared by every WallsActor; the dispose hook is registered once, when
     * the class is first used, and clears them so the next draw fetches them from the current
     * atlas.
     */
    private static class WallTextures implements AssetTask {

        static {
            Assets.addDisposeHook(new WallTextures());
        }

        public static TextureRegion horizontal;
        public static TextureRegion vertical;

        public static void load() {
            if (vertical == null) {
                TextureAtlas atlas = Assets.getGameAtlas();
                vertical = atlas.findRegion("wall_v");
                horizontal = atlas.findRegion("wall_h");
            }
        }

        @Override
        public void run() {
            if (vertical != null) {
                vertical = null;
                horizontal = null;
            }
        }
    }
}
