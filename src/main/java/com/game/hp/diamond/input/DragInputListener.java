/*
 * Turns scene2d touch events into cell selection and swap requests on a GameBoard, with up to ten
 * pointers tracked separately in arrays indexed by pointer id. handle sends touch-down events to
 * onDown, drags to onDrag and touch-ups to onUp. A down that selects a cell records its start
 * position and takes touch focus so that the later drag and up events arrive. onDrag turns the
 * motion since the start into one orthogonal step once it passes 24 units and asks the board to
 * swap. When no board is given, the shared NullGameBoard is used.
 */
package com.game.hp.diamond.input;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.game.hp.diamond.scenes.GameScene2;

public class DragInputListener implements EventListener {

	private GameBoard board;
	private static final int DIRECTIONS_COUNT = 4;
	private static final int MAX_POINTERS = 10;
	/**
	 * Neighbour offsets by index: 0 and 1 step the column by -1 and +1, while 2 and 3 step the
	 * row.
	 */
	private static final int[] STEP_X;
	private static final int[] STEP_Y;
	/**
	 * In JAVA class's member variables will auto get a default value
	 */
	private int activePointer;
	/**
	 * Per-pointer gesture state; handle only passes pointers below MAX_POINTERS, so indexing stays
	 * in range.
	 */
	private int[] startCol;
	private int[] startRow;
	private float[] startX;
	private float[] startY;
	private boolean[] dragging;
	private boolean[] tapPending;

	public DragInputListener() {
		startCol = new int[MAX_POINTERS];
		startRow = new int[MAX_POINTERS];
		startX = new float[MAX_POINTERS];
		startY = new float[MAX_POINTERS];
		dragging = new boolean[MAX_POINTERS];
		tapPending = new boolean[MAX_POINTERS];
		setBoard(null);
	}

	public DragInputListener(GameBoard gameboard) {
		startCol = new int[MAX_POINTERS];
		startRow = new int[MAX_POINTERS];
		startX = new float[MAX_POINTERS];
		startY = new float[MAX_POINTERS];
		dragging = new boolean[MAX_POINTERS];
		tapPending = new boolean[MAX_POINTERS];
		setBoard(gameboard);
	}

	// A touch next to a selected cell swaps with it; otherwise the touched cell is selected and a drag may start.
	private boolean onDown(float x, float y, int pointer) {
		dragging[pointer] = false;
		tapPending[pointer] = false;
		int col = GameScene2.columnAt(x);
		int row = GameScene2.rowAt(y);
		// Returning false means no touch focus is taken, so this pointer gets no drag handling.
		if (!board.isInBounds(col, row)) {
			board.clearSelection();
			return false;
		}
		if (board.isBlocked(col, row)) {
			return false;
		}
		boolean swapped = false;
		// If a neighbour is already selected and canSwap from it to the touched cell returns true,
		// the touch is used up as a swap.
		for (int dir = 0; dir < DIRECTIONS_COUNT; dir++) {
			if (!board.isSelected(STEP_X[dir] + col, STEP_Y[dir] + row)
					|| !board.canSwap(STEP_X[dir] + col, STEP_Y[dir] + row, col, row)) {
				continue;
			}
			swapped = true;
			break;
		}

		if (!swapped) {
			if (!board.isSelected(col, row)) {
				board.select(col, row);
				activePointer = pointer;
			} else {
				// Touching the cell that is already selected marks a tap, so lifting the same
				// pointer deselects it in onUp.
				tapPending[pointer] = true;
			}
			// Checked again after select, because the board decides whether the cell actually
			// became selected.
			if (board.isSelected(col, row)) {
				dragging[pointer] = true;
				startX[pointer] = x;
				startY[pointer] = y;
				startCol[pointer] = col;
				startRow[pointer] = row;
			}
		}
		// After a swap it returns false, so no focus is taken and no drag follows.
		return !swapped;
	}

	/**
	 * Example: a start at (100,100) and a move to (130,110) gives |dx| 30 > |dy| 10 and 30 > 24,
	 * so it asks canSwap(col,row,col+1,row).
	 */
	private boolean onDrag(float x, float y, int pointer) {
		if (!dragging[pointer]) {
			return false;
		}
		float excess = 0F;
		float deltaX = x - startX[pointer];
		float deltaY = y - startY[pointer];
		float absoluteX;
		if (deltaX >= 0.0F) {
			absoluteX = deltaX;
		} else {
			absoluteX = -deltaX;
		}
		float absoluteY;
		if (deltaY >= 0.0F) {
			absoluteY = deltaY;
		} else {
			absoluteY = -deltaY;
		}
		int deltaY1 = 0;
		int deltaX1 = 0;
		if (absoluteY > absoluteX && absoluteY > 24F) {
			deltaX1 = 0;
			deltaY1 = deltaY <= 0.0F ? -1 : 1;
		} else if (absoluteX > 24F) {
			deltaX1 = deltaX <= 0.0F ? -1 : 1;
			deltaY1 = 0;
		} else {
			excess = absoluteY - 24F;
			// an undefined (NaN) distance also counts as a vertical drag
			if (!(excess <= 0.0F)) {
				deltaX1 = 0;
				deltaY1 = deltaY > 0.0F ? 1 : -1;
			}
		}
		// At most one step is non-zero and it is ±1, so the sum is 0 only when the motion is still
		// under the threshold; the event is still reported as handled.
		if (deltaX1 + deltaY1 == 0) {
			return true;
		}
		// A true result ends the drag for this gesture; a false one leaves it active so the player
		// can keep dragging.
		if (board.canSwap(startCol[pointer], startRow[pointer], deltaX1 + startCol[pointer],
				deltaY1 + startRow[pointer])) {
			dragging[pointer] = false;
			tapPending[pointer] = false;
		}
		return true;
	}

	/**
	 * Deselects only when the pointer that made the selection lifts after tapping an already
	 * selected cell.
	 */
	private boolean onUp(float x, float y, int pointer) {
		if (activePointer == pointer && tapPending[pointer]
				&& board.isSelected(startCol[pointer], startRow[pointer])) {
			board.clearSelection();
		}
		return false;
	}

	public void setBoard(GameBoard gameboard) {
		board = gameboard != null ? gameboard : NullGameBoard.getInstance();
	}

	@Override
	public boolean handle(Event event) {
		boolean handled = false;
		if (event instanceof InputEvent) {
			InputEvent inputevent = (InputEvent) event;
			int pointer = inputevent.getPointer();
			if (inputevent.getPointer() < MAX_POINTERS) {
				// Switches on InputEvent.Type ordinals: 0 goes to onDown, 2 to onDrag and 1 to
				// onUp, so this depends on that enum's order.
				switch (inputevent.getType().ordinal()) {
				case 0:
					handled = onDown(inputevent.getStageX(), inputevent.getStageY(),
							pointer);
					// libGDX 1.11 sends drags and ups only to listeners that took the touch focus.
					if (handled) inputevent.getStage().addTouchFocus(this, inputevent.getListenerActor(), inputevent.getTarget(), pointer, inputevent.getButton());
					break;

				case 2:
					handled = onDrag(inputevent.getStageX(), inputevent.getStageY(),
							pointer);
					break;

				case 1:
					handled = onUp(inputevent.getStageX(), inputevent.getStageY(),
							pointer);
					break;
				}
			}
		}
		return handled;
	}

	static {
		STEP_X = (new int[] { -1, 1, 0, 0 });
		STEP_Y = (new int[] { 0, 0, -1, 1 });
	}
}
