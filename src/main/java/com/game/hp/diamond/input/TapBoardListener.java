/*
 * Stores the stage position of one event type and, on another event type with W, A, S or D, maps
 * that position to a cell and requests a swap.
 */
package com.game.hp.diamond.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.game.hp.diamond.scenes.GameScene2;

/**
 * On one of the handled keys, selects the last touched cell and tries to swap it with the cell below.
 */
public class TapBoardListener implements EventListener {


	private GameBoard board;
	/**
	 * Last touch in stage coordinates, read by handleKey.
	 */
	private float touchX,touchY;

	public TapBoardListener() {
		setBoard(null);
	}

	public TapBoardListener(GameBoard gameboard) {
		setBoard(gameboard);
	}

	/**
	 * stepX 0 and stepY 1 are fixed, so all four keys ask for the same neighbour.
	 */
	private boolean handleKey(InputEvent inputevent) {
		byte stepX = 0;
		byte stepY = 1;
		boolean handled = false;
		int keyCode = inputevent.getKeyCode();
		switch (keyCode) {
		case Input.Keys.D:
		case Input.Keys.W:
		case Input.Keys.S:
		case Input.Keys.A:
			int col = GameScene2.columnAt(touchX);
			int row = GameScene2.rowAt(touchY);
			// Both cells must be in bounds; the result of canSwap is not used, and the key counts
			// as handled even when nothing happens.
			if (board.isInBounds(col, row) && board.isInBounds(col + stepX, row + stepY)) {
				board.select(col, row);
				board.canSwap(col, row, col + stepX, row + stepY);
			}
			handled = true;
			break;
		}
		return handled;
	}

	/**
	 * Always reports the event as handled once the coordinates are stored.
	 */
	private boolean recordTouch(InputEvent inputevent) {
		touchX = inputevent.getStageX();
		touchY = inputevent.getStageY();
		return true;
	}

	public void setBoard(GameBoard gameboard) {
		board = gameboard != null ? gameboard : NullGameBoard.getInstance();
	}

	@Override
	public boolean handle(Event event) {
		boolean handled = false;
		if (event instanceof InputEvent) {
			InputEvent inputevent = (InputEvent) event;
			// Ordinals 4 and 8 of InputEvent.Type choose the handlers, so this depends on that
			// enum's order.
			switch (inputevent.getType().ordinal()) {
			case 4:
				handled = recordTouch(inputevent);
				break;

			case 8:
				handled = handleKey(inputevent);
				break;
			}
		}
		return handled;
	}
}
