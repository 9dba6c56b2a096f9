/*
 * Clears the gems in a row band, a column band or both through a given point, and cracks the
 * matching tiles. flash reads the gem's mode: 1 sweeps one row and one column, 2 one row, 3 one
 * column, and other modes do nothing. The pooled action is added to the gem's board, which run
 * casts back to GameBoard.
 */
package com.game.hp.diamond.rules.effect;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.hp.diamond.board.Board;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.scenes.actions.OneShotAction;

class LineFlashAction extends OneShotAction {

	private int heightCells, widthCells;
	private float originX, originY;
	private GemActor target;

	public static void flash(GemActor e) {
		final float x = e.getX(), y = e.getY();

		switch (e.getMode()) {
		case 1:
			launch(e, x, y, 1, 1);
			break;

		case 2:
			launch(e, x, y, 1, 0);
			break;

		case 3:
			launch(e, x, y, 0, 1);
			break;

		default:
			break;
		}
	}

	private static void launch(GemActor e, float x, float y, int heightTiles,
			int widthTiles) {
		LineFlashAction a = Actions.action(LineFlashAction.class);
		a.target = e;
		a.originX = x;
		a.originY = y;
		a.heightCells = heightTiles;
		a.widthCells = widthTiles;
		e.getBoard().addAction(a);
	}

	public static void flashAt(GemActor e, int i, int j, int h, int w) {
		launch(e, Board.columnOrigin(i), Board.rowOrigin(j), h, w);
	}

	@Override
	public void reset() {
		super.reset();
		target = null;
	}

	@Override
	public void run() {
		final GameBoard gb = (GameBoard) actor;
		target.lockAndWait(0.60f);
		// Bands are 60 units per cell, starting 30 units left of and below the origin. A zero
		// count gives an empty band; for example, widthCells 0 makes r equal l.
		final float l = originX - 30f;
		final float r = l + widthCells * 60;
		final float b = originY - 30f;
		final float t = b + heightCells * 60;

		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				GemActor e = gb.getTile(x, y).getGem();
				if (e == null || e.isExploding() || e.isSpecial()) {
					continue;
				}

				float ex = e.getX();
				float ey = e.getY();
				// A gem is skipped only when it lies outside both bands, so a gem in either band
				// is hit. For example, originY 120 with one row covers y from 90 to 150.
				if ((ex < l || ex >= r) && (ey < b || ey >= t)) {
					continue;
				}

				// A gem on a different link has that link cancelled before this flash takes it.
				if (e.link != null && e.link != target.link) {
					e.link.cancel();
				}
				e.setExploding(true);
				e.clearAfter(0.25f, 20);
				e.lockAndWait(0.6f);
				e.swapWith(0.25f, target);
			}
		}

		// Cell indices for the bands, clamped to 0..8 so the loops stay on the 8×8 board.
		int l2 = Board.toColumnIndex(originX + 30f);
		int r2 = widthCells + l2;
		l2 = Math.max(0, Math.min(8, l2));
		r2 = Math.max(0, Math.min(8, r2));

		int b2 = Board.toRowIndex(originY + 30f);
		int t2 = heightCells + b2;
		b2 = Math.max(0, Math.min(8, b2));
		t2 = Math.max(0, Math.min(8, t2));

		// Whole rows in the row band crack here. The column loops below skip those rows, so no
		// tile cracks twice.
		for (int y = b2; y < t2; y++) {
			for (int x = 0; x < 8; x++) {
				gb.getTile(x, y).crack(0.4f);
			}
		}

		for (int x = l2; x < r2; x++) {
			for (int y = 0; y < b2; y++) {
				gb.getTile(x, y).crack(0.4f);
			}
			for (int y = t2; y < 8; y++) {
				gb.getTile(x, y).crack(0.4f);
			}
		}
	}
}
