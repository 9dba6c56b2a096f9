/*
 * Plays the blast effects for special gems: an expanding, rotating explosion sprite with a camera
 * shake, a sound, and a pooled shockwave action attached to the gem's board. The shockwave runs
 * once. It explodes nearby ordinary gems column by column within 150 px of the target, cracks the
 * tiles around it, then calls nudgeColumns. triggerWideBlast uses the three-column ShockwaveNear
 * with a 3x3 crack area and a sprite scale of 0.6. triggerLineBlast uses the five-column
 * ShockwaveWide with a 5x5 area and a scale of 1. A board size of 8 is written into every loop and
 * clamp.
 */
package com.game.hp.diamond.rules.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.board.Board;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.render.SpriteDrawer;
import com.game.hp.diamond.rules.GemSwap;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.actions.OneShotAction;
import com.game.hp.diamond.scenes.widgets.RegionImage;

class ExplosionEffects {
    /**
     * The sprite grows from 0.2 to the given scale while fading in over 0.3 s, holds for 0.3 s,
     * fades out over 0.8 s and is removed at 1.4 s. That is earlier than the 1.7 s the 60°
     * rotation takes.
     */
    private static void spawnExplosion(float x, float y, float scale) {
        ExplosionActor explosion = Pools.obtain(ExplosionActor.class);
        explosion.setRegion(Assets.getEffectAtlas().findRegion("explosion", -1));

        explosion.setScale(.2f, .2f);
        explosion.addAction(Actions.parallel(
                        Actions.rotateBy(60f, 1.7f),
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.scaleTo(scale, scale, 0.3f),
                                        Actions.fadeIn(0.3f)
                                ),
                                Actions.delay(0.3f),
                                Actions.parallel(
                                        Actions.fadeOut(.8f)
                                ),
                                Actions.removeActor()
                        )
                )

        );
        explosion.setX(x);
        explosion.setY(y);
        explosion.setOrigin(160f, 155f);
        GameScene2.currentScene().addToLayer(explosion, 1);
        GameScene2.currentScene().shakeCamera();
    }

    public static void triggerLineBlast(GemActor specialGem) {
        spawnExplosion(specialGem.getCenterX(), specialGem.getCenterY(), 1f);

        ShockwaveWide action = Actions.action(ShockwaveWide.class);
        action.target = specialGem;
        // The action goes on the board, not the gem, so this.actor inside the action is the board
        // that clearColumn and markNeighbors cast to GameBoard.
        specialGem.getBoard().addAction(action);
        AudioManager.playSound(AudioManager.SFX_EFFECT_CRACKER);
    }

    public static void triggerWideBlast(GemActor specialGem) {
        spawnExplosion(specialGem.getCenterX(), specialGem.getCenterY(), .6f);

        ShockwaveNear action = Actions.action(ShockwaveNear.class);
        action.target = specialGem;
        specialGem.getBoard().addAction(action);
        AudioManager.playSound(AudioManager.SOUND_GEM_NO);
    }

    private static class ExplosionActor extends RegionImage {
        @Override
        public void draw(Batch batch, float parentAlpha) {
            // The tint comes from the actor's colour, whose alpha the fade actions drive. The
            // region is drawn with the actor's rotation and scale between SpriteDrawer's begin and
            // end calls.
            SpriteDrawer.beginDraw(batch);
            final Color color = getColor();
            batch.setColor(color);
            SpriteDrawer.drawRegionTransformed(batch, getRegion(), getX(), getY(), getRotation(),
                    getWidth(), getHeight(), getScaleX(), getScaleY());
            SpriteDrawer.endDraw(batch);
        }
    }

    /**
     * Clears gems within 150 px vertically in the target's column and the columns on either side.
     * It then locks nearby tiles and calls nudgeColumns at the target's centre.
     */
    private static class ShockwaveNear extends OneShotAction {
        /**
         * The special gem at the blast centre; it is set right after the action is obtained and
         * cleared by reset.
         */
        GemActor target;

        // explodes the gems of a column lying within 150 px above or below the target
        private void clearColumn(int col) {
            // The window is half-open around the target's bottom edge: with target.getY() = 300, a
            // gem counts when 150 ≤ y < 450.
            final float minY = target.getY() - 150f;
            final float maxY = target.getY() + 150f;
            GameBoard board = (GameBoard) this.actor;

            for (int row = 0; row < 8; row++) {
                GemActor actor = board.getTile(col, row).getGem();

                if (actor == null || actor.isExploding() || actor.isSpecial()) {
                    continue;
                }

                float y;

                // A selected gem may be mid-animation, so its cell's Y is used instead of its
                // drawn Y when testing the window.
                if (!actor.isSelected()) {
                    y = actor.getY();
                } else {
                    y = actor.getCell().getY();
                }

                if (y < minY || y >= maxY) {
                    continue;
                }

                final GemSwap link = actor.link;

                // If a gem is held by another swap, that swap is cancelled first, which snaps both
                // of its gems to their cells, removes its legs and frees it. A gem in the target's
                // own swap stays linked. When target.link is null, every linked gem's swap is
                // cancelled.
                if (link != null && link != target.link) {
                    link.cancel();
                }

                actor.setExploding(true);
                actor.clearAfter(.1f, 20);
                actor.lockAndWait(.25f);
                actor.swapWith(.1f, target);
            }
        }

        private void markNeighbors() {
            // Example: a target in column 0, row 7 clamps to columns 0-1 and rows 6-7, so four
            // tiles crack instead of nine.
            int col = Board.toColumnIndex(target.getCenterX());
            int row = Board.toRowIndex(target.getCenterY());

            int startCol = Math.max(col - 1, 0);
            int endCol = Math.min(col + 1, 8 - 1);
            int startRow = Math.max(row - 1, 0);
            int endRow = Math.min(row + 1, 8 - 1);

            GameBoard board = (GameBoard) this.actor;

            for (int xo = startCol; xo <= endCol; xo++) {
                for (int yo = startRow; yo <= endRow; yo++) {
                    board.getTile(xo, yo).crack(.4f);
                }
            }
        }

        private void clearColumns() {
            // The target is locked before any column is scanned. Example: for column 7, columns 7
            // and 6 are cleared and column 8 is never scanned.
            target.lockAndWait(.25f);

            int col = Board.toColumnIndex(target.getCenterX());

            clearColumn(col);

            if (col > 0) {
                clearColumn(col - 1);
            }

            if ((col + 1) < 8) {
                clearColumn(col + 1);
            }
        }

        @Override
        public void reset() {
            // Clearing target means a pooled action holds no gem between uses.
            super.reset();
            target = null;
        }

        @Override
        public void run() {
            // Columns are cleared before the neighbours are locked, and nudgeColumns runs last at
            // the target's centre.
            clearColumns();
            markNeighbors();
            ((GameBoard)actor).nudgeColumns(target.getCenterX(), target.getCenterY());
        }
    }

    /**
     * Same fields and steps as ShockwaveNear, widened to five columns and a 5x5 crack area.
     */
    private static class ShockwaveWide extends OneShotAction {
        GemActor target;

        // explodes the gems of a column lying within 150 px above or below the target
        private void clearColumn(int col) {
            // Same half-open 300 px window and the same skips as ShockwaveNear.clearColumn.
            final float minY = target.getY() - 150f;
            final float maxY = target.getY() + 150f;
            GameBoard board = (GameBoard) this.actor;

            for (int row = 0; row < 8; row++) {
                GemActor actor = board.getTile(col, row).getGem();

                if (actor == null || actor.isExploding() || actor.isSpecial()) {
                    continue;
                }

                float y;

                if (!actor.isSelected()) {
                    y = actor.getY();
                } else {
                    y = actor.getCell().getY();
                }

                if (y < minY || y >= maxY) {
                    continue;
                }

                final GemSwap link = actor.link;

                // Cancelling the other swap removes its legs, so none of its callbacks run on a
                // gem that is now exploding.
                if (link != null && link != target.link) {
                    link.cancel();
                }

                actor.setExploding(true);
                actor.clearAfter(.1f, 20);
                actor.lockAndWait(.25f);
                actor.swapWith(.1f, target);
            }
        }

        private void markNeighbors() {
            int col = Board.toColumnIndex(target.getCenterX());
            int row = Board.toRowIndex(target.getCenterY());

            // Example: column 1, row 4 gives columns 0-3 and rows 2-6, which is 20 tiles.
            int startCol = Math.max(col - 2, 0);
            int endCol = Math.min(col + 2, 8 - 1);
            int startRow = Math.max(row - 2, 0);
            int endRow = Math.min(row + 2, 8 - 1);

            GameBoard board = (GameBoard) this.actor;

            for (int xo = startCol; xo <= endCol; xo++) {
                for (int yo = startRow; yo <= endRow; yo++) {
                    board.getTile(xo, yo).crack(.4f);
                }
            }
        }

        private void clearColumns() {
            target.lockAndWait(.25f);

            int col = Board.toColumnIndex(target.getCenterX());

            clearColumn(col);

            if (col > 0) {
                clearColumn(col - 1);
            }

            if ((col + 1) < 8) {
                clearColumn(col + 1);
            }

            // Example: column 6 scans 6, 5, 7 and 4; column 8 fails the bound, so only four
            // columns are cleared.
            if (col > 1) {
                clearColumn(col - 2);
            }

            if ((col + 2) < 8) {
                clearColumn(col + 2);
            }
        }

        @Override
        public void reset() {
            super.reset();
            target = null;
        }

        @Override
        public void run() {
            // Same order as ShockwaveNear: explode, crack, then nudge.
            clearColumns();
            markNeighbors();
            ((GameBoard)actor).nudgeColumns(target.getCenterX(), target.getCenterY());
        }
    }
}
