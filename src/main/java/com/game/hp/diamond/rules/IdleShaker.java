/*
 * Adds ice to one randomly chosen cell once the board sits idle. The cell must be enabled, have
 * special type 0, and touch a type-2 cell orthogonally. arm must come first. tick then triggers
 * once when the board reports itself stuck, and a second arm while still armed triggers at once.
 * onBoardChanged cancels the next trigger, and reset clears both flags.
 */
package com.game.hp.diamond.rules;

import com.badlogic.gdx.math.MathUtils;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.board.Cell;
import com.game.hp.diamond.board.GameBoard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IdleShaker {
	
	private final GameBoard board;
	private final boolean[][] specialCells = new boolean[8][8];
	private final boolean[][] candidateCells = new boolean[8][8];
	private final List candidates = new ArrayList(64);
	private boolean armed;
	private boolean skipNext;
	
	public IdleShaker(GameBoard board) {
		
		this.board = board;
	}
	
	private void triggerHint() {
		
		// A board change since arming uses up this trigger without adding ice, although the caller
		// still disarms.
		if (skipNext) {
			skipNext = false;
			return;
		}
		
		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {
				Cell cell = board.getTile(col, row);
				specialCells[col][row] = cell.getSpecialType() == 2;
				candidateCells[col][row] = cell.isEnabled() && cell.getSpecialType() == 0;
			}
		}
		
		// Candidates are plain cells next to a special one
		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {
				if (candidateCells[col][row]) {
					// Bounds checks come before each array read, so edge cells only test the
					// neighbours that exist.
					if (col > 0 && specialCells[col - 1][row] || col + 1 < 8 && specialCells[col + 1][row] ||
							row > 0 && specialCells[col][row - 1] || row + 1 < 8 && specialCells[col][row + 1]) {
						candidates.add(board.getTile(col, row));
					}
				}
			}
		}
		
		// With no matching cell, nothing is changed and no sound plays. The list is cleared after
		// a pick so the next trigger starts empty.
		if (!candidates.isEmpty()) {
			Collections.shuffle(candidates, MathUtils.random);
			Cell cell = (Cell)candidates.get(0);
			cell.addIce();
			candidates.clear();
			AudioManager.playSound(AudioManager.SFX_ICE_FREEZE);
		}
	}
	
	public void reset() {
		
		armed = false;
		skipNext = false;
	}
	
	public void onBoardChanged(Cell cell) {
		
		skipNext = true;
	}
	
	public void arm() {
		
		if (armed) {
			triggerHint();
		}
		armed = true;
	}
	
	public void tick() {
		
		if (armed && board.isBoardStuck()) {
			triggerHint();
			// Disarming limits the stuck check to one trigger per arm call.
			armed = false;
		}
	}
}
