/*
 * Keeps the on-screen gems of the 8×8 board in a layered scene2d group and moves them between
 * those layers. The gem layer holds the gems, a fade overlay dims it, and an effect layer above
 * both shows gems that must stay bright. allocateId and releaseId count outstanding ids: the first
 * allocation fades the overlay in, and the last release fades it out and returns effect gems to
 * the gem layer. spawnGem takes gem types from per-column queues filled by fillColumns, and
 * dropPending hands queued modes to plain gems high enough on the board. saveGrid and setGrid turn
 * the grid into int codes and back through GemActor.encode and GemActor.create.
 */
package com.game.hp.diamond.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.SnapshotArray;
import com.game.hp.diamond.util.ArrayUtils;
import com.game.hp.diamond.util.IdAllocator;
import com.game.hp.diamond.rules.Rules;
import com.game.hp.diamond.scenes.FadeOverlay;

public class BoardView extends Group
{
    /**
     * GemActor.free hands the actor to the pool, whose reset calls remove(), so each pass takes
     * one child out of the group and the loop ends. The cast assumes the group holds only
     * GemActors.
     */
    private static void clearGroup(final Group group)
    {
        SnapshotArray<Actor> children = group.getChildren();
        while (children.size > 0)
        {
            Actor actor = children.get(0);
            GemActor.free((GemActor) actor);
        }
    }

    private final GameBoard board;

    private final Group gemLayer;
    private final Group effectLayer;
    private final FadeOverlay overlay;
    private final IdAllocator idAllocator;
    /**
     * One queue of gem types per column, filled by fillColumns and read from the front by
     * spawnGem.
     */
    private final IntArray columnBuffers[];

    private final IntArray pendingModes;

    /**
     * Holds the column indexes 0..7 and is reshuffled in place before each scan in dropPending.
     */
    private final int[] columnOrder;

    public BoardView(final GameBoard board)
    {
        this.board = board;
        // 480 is 8 cells of 60 pixels, the size each GemActor gives itself.
        setSize(480.0f, 480.0f);
        gemLayer = new Group();
        gemLayer.setSize(480.0f, 480.0f);
        effectLayer = new Group();
        effectLayer.setSize(480.0f, 480.0f);
        overlay = new FadeOverlay(0.7f);
        idAllocator = new IdAllocator();
        // Adding the effect layer after the overlay draws it on top, so gems moved there are not
        // dimmed.
        addActor(gemLayer);
        addActor(overlay);
        addActor(effectLayer);
        columnBuffers = new IntArray[8];
        for (int i = 0; i < 8; i++)
        {
            columnBuffers[i] = new IntArray();
        }
        pendingModes = new IntArray();
        columnOrder = new int[8];
        for (int i = 0; i < 8; i++)
        {
            columnOrder[i] = i;
        }
    }

    public void addEffect(final GemActor actor)
    {
        effectLayer.addActor(actor);
    }

    /**
     * Queues a mode to be given to a gem still above the board.
     * 
     * @param mode
     */
    public void addPending(final int mode)
    {
        pendingModes.add(mode);
    }

    public void clearAll()
    {
        clearGroup(gemLayer);
        clearGroup(effectLayer);
    }

    public void dropPending()
    {
        if (pendingModes.size > 0)
        {
            // Only gems at or above this height take a pending mode
            float limit = 800.0f - board.getY() - 5.0f;
            restart: while (true)
            {
                ArrayUtils.shuffle(columnOrder, MathUtils.random);
                for (int i = 0; i < columnOrder.length; i++)
                {
                    // Rows are scanned from index 7 down to 0 in each column.
                    for (int j = 8; --j >= 0;)
                    {
                        Cell c = board.getTile(columnOrder[i], j);
                        GemActor gem = c.getGem();
                        if (gem == null || gem.isExploding())
                        {
                            continue;
                        }
                        // The first live gem below the limit ends the scan of this column, so gems
                        // further along it are never checked.
                        if (gem.getY() < limit)
                        {
                            break;
                        }
                        if (gem.getMode() == 0)
                        {
                            // pop takes the most recently queued mode, so modes are handed out
                            // last in, first out: with a queue of [1, 2], the first plain gem gets
                            // mode 2.
                            gem.setMode(pendingModes.pop());
                            if (pendingModes.size <= 0)
                            {
                                return;
                            }
                            // Reshuffle the columns for the next pending mode
                            continue restart;
                        }
                    }
                }
                // When no column has an eligible gem, the remaining modes stay queued for a later
                // call.
                return;
            }
        }
    }

    public void fillColumns(final int[][] columns)
    {
        for (int i = 0; i < 8; i++)
        {
            // Null entries leave their column unchanged, and new types go after any that are still
            // queued. The array must have at least 8 entries.
            if (columns[i] != null)
            {
                columnBuffers[i].addAll(columns[i]);
            }
        }
    }

    public boolean isBusy()
    {
        // Reports busy for as long as the overlay is visible.
        return overlay.isVisible();
    }

    public void releaseId(final int id)
    {
        idAllocator.remove(id);
        if (!idAllocator.hasIds())
        {
            // addActor takes the actor out of its old parent, so each pass moves the last effect
            // child and shrinks the list.
            overlay.fadeOut(0.2f);
            SnapshotArray<Actor> children = effectLayer.getChildren();
            while (children.size > 0)
            {
                gemLayer.addActor(children.peek());
            }
        }
    }

    public int allocateId()
    {
        // The fade-in starts only when no ids are outstanding, that is, on the first of a batch of
        // allocations.
        if (!idAllocator.hasIds())
        {
            overlay.fadeIn(0.2f);
        }
        return idAllocator.allocate();
    }

    public void reset()
    {
        clearAll();
        // Hides the overlay at once, with no fade, so isBusy is false right after a reset.
        overlay.setVisible(false);
        idAllocator.clear();
        for (IntArray buffer : columnBuffers)
        {
            buffer.clear();
        }
        pendingModes.clear();
    }

    public void saveGrid(final int[][] target)
    {
        for (int i = 0; i < 8; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                Cell c = board.getTile(i, j);
                GemActor actor = c.getGem();
                if (actor != null)
                {
                    // A marked gem stores its partner's state in place of its own.
                    target[i][j] = GemActor.encode(actor.isMarked() ? actor
                            .getPartner() : actor);
                } else
                {
                    // -1 marks an empty cell, which GemActor.create turns back into null.
                    target[i][j] = -1;
                }
            }
        }
    }

    public void setGrid(final int[][] source)
    {
        GemActor actor;
        Cell c;
        for (int i = 0; i < 8; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                // A -1 code yields null, so that cell is cleared.
                actor = GemActor.create(source[i][j]);
                c = board.getTile(i, j);
                c.setGem(actor);
                if (actor != null)
                {
                    actor.setPosition(c.getX(), c.getY());
                    gemLayer.addActor(actor);
                }
            }
        }
    }

    public GemActor spawnGem(final int col, final int row)
    {
        GemActor actor = GemActor.obtain();
        // Clears any mode left on the pooled instance, so the new gem starts plain.
        actor.setMode(0);
        if (columnBuffers[col].size > 0)
        {
            // The front of the queue is used first: a buffer of [3, 5] gives type 3 to this gem
            // and 5 to the next one in the column.
            actor.setGemType(columnBuffers[col].removeIndex(0));
        } else
        {
            // MathUtils.random(int) includes its bound, so a type count of 7 gives types 0..6. The
            // gem is not positioned here, so the caller has to place it.
            actor.setGemType(MathUtils.random(Rules.typeCount()
                    - 1));
        }
        Cell c = board.getTile(col, row);
        c.setGem(actor);
        gemLayer.addActor(actor);
        return actor;
    }
}
