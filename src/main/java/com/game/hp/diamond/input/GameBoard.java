package com.game.hp.diamond.input;

/**
 * Cell queries and actions for the input listeners; coordinates are column, then row.
 */
public interface GameBoard {
	public abstract void clearSelection();

	public abstract boolean isInBounds(int i, int j);

	public abstract boolean canSwap(int i, int j, int k, int l);

	public abstract boolean isSelected(int i, int j);

	public abstract void select(int i, int j);

	public abstract boolean isBlocked(int i, int j);
}
