package com.game.hp.diamond.rules;

import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.board.Board;
import com.game.hp.diamond.board.Cell;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.WallsActor;
import com.game.hp.diamond.util.NodeList;

public class MatchController {
    private final Board board;
    private final WallsActor rules;
    private final NodeList pendingQueue;

    public MatchController(Board state, WallsActor rules) {
        pendingQueue = new NodeList();
        this.board = state;
        this.rules = rules;
    }

    /**
     * Empties the queue. Entries dropped here never reach processSwap.
     */
    public void clearQueue() {
        while (pendingQueue.getHead() != null) {
            Pools.free(pendingQueue.pop());
        }
    }

    /**
     * Nothing is queued, and false is returned, unless both cells are valid and the walls allow
     * the move.
     */
    public boolean tryEnqueueSwap(int x1, int y1, int x2, int y2) {
        if (!(board.isValidCell(x1, y1) &&
            board.isValidCell(x2, y2) &&
            rules.canMove(x1, y1, x2, y2))) {
            return false;
        }

        PendingSwap swap = Pools.obtain(PendingSwap.class);

        swap.x1 = x1;
        swap.y1 = y1;
        swap.x2 = x2;
        swap.y2 = y2;
        pendingQueue.append(swap);

        return true;
    }

    /**
     * Handles at most one queued swap per call, and an empty queue does nothing. The cells are
     * checked again with canSelect because the board can change after queueing. The entry goes to
     * Pools.free whether or not the swap ran.
     */
    public void processSwap() {
        PendingSwap swap = (PendingSwap) pendingQueue.pop();
        if (swap == null) return;

        Cell cell1 = board.getCell(swap.x1, swap.y1);
        Cell cell2 = board.getCell(swap.x2, swap.y2);

        if (GameBoard.canSelect(cell1) && GameBoard.canSelect(cell2)) {
            GemSwap.trySwap(cell1.getGem(), cell2.getGem());
        }

        Pools.free(swap);
    }

    private static class PendingSwap extends NodeList.NodeListEntry {
        int x1;
        int y1;
        int x2;
        int y2;
    }
}
