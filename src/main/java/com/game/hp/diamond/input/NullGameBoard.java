/*
 * A GameBoard that does nothing, shared as one static instance and used by the listeners when they
 * get no board. Every query answers false and every command is ignored, so such a listener never
 * selects or swaps.
 */
package com.game.hp.diamond.input;

class NullGameBoard implements GameBoard {

	public static NullGameBoard getInstance() {
		return instance;
	}

	@Override
	public void clearSelection() {
	}

	@Override
	public boolean isInBounds(int toColumn, int toRow) {
		return false;
	}

	@Override
	public boolean canSwap(int fromColumn, int fromRow, int toColumn, int toRow) {
		return false;
	}

	@Override
	public boolean isSelected(int column, int row) {
		return false;
	}

	@Override
	public void select(int column, int row) {
	}

	@Override
	public boolean isBlocked(int fromColumn, int fromRow) {
		return false;
	}

	/**
	 * Static initialisation runs before any call to getInstance, even though this field is
	 * declared after it.
	 */
	private static NullGameBoard instance = new NullGameBoard();


}
