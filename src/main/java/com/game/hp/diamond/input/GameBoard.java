/*
 * Board operations the input listeners call with column and row cells; the listeners treat a true
 * result from canSwap as a completed swap.
 */
package com.game.hp.diamond.input;

public interface GameBoard {
	public abstract void clearSelection();

	public abstract boolean isInBounds(int toColumn, int toRow);

	public abstract boolean canSwap(int fromColumn, int fromRow, int toColumn, int toRow);

	public abstract boolean isSelected(int column, int row);

	public abstract void select(int column, int row);

	public abstract boolean isBlocked(int fromColumn, int fromRow);
}
