package com.game.hp.diamond.input;

/**
 * Used when no board is set. Nothing is in bounds, so listeners clear or ignore every touch.
 */
class NullGameBoard implements GameBoard {

	public static NullGameBoard getInstance() {
		return instance;
	}

	@Override
	public void clearSelection() {
	}

	@Override
	public boolean isInBounds(int i, int j) {
		return false;
	}

	@Override
	public boolean canSwap(int i, int j, int k, int l) {
		return false;
	}

	@Override
	public boolean isSelected(int i, int j) {
		return false;
	}

	@Override
	public void select(int i, int j) {
	}

	@Override
	public boolean isBlocked(int i, int j) {
		return false;
	}

	private static NullGameBoard instance = new NullGameBoard();


}
