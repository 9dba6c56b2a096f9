package com.game.hp.diamond.rules;

import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.board.Board;
import com.game.hp.diamond.board.Cell;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.physics.Kinematics;
import com.game.hp.diamond.util.NodeList;
import com.game.hp.diamond.util.LinkedNode.LinkNode;

/**
 * Holds one Column per board column, 8 in all. Each column tracks and steps its own falling gems.
 */
public class ColumnSet {

	/**
	 * gems is indexed by row 0..7. list holds only the non-null entries in row order and is
	 * rebuilt on every update or nudge.
	 */
	private static class Column {
		
		private final GameBoard board;
		private final FallingGem[] gems = new FallingGem[8];
		private final NodeList list = new NodeList();
		private final int column;
		
		public Column(GameBoard board, int column) {
			
			this.board = board;
			this.column = column;
		}
		
		/**
		 * Slot 8 is the first position above the board, and each further slot is 60 higher. For
		 * example, slot 10 gives 800 - boardY + 120.
		 */
		private float slotY(int slot) {
			
			assert slot >= 8;
			return 800.0f - board.getY() + (slot - 8) * 60;
		}
		
		private Cell gemAt(int row) {

			return board.getTile(column, row);
		}
		
		/**
		 * For each empty, enabled, frozen cell, searches upward for a gem to pull down. minRow
		 * keeps later searches from rescanning slots already used in this pass.
		 */
		private void settleGems() {
			
			int minRow = 0;
			int slot;
			
			for (int row = 0; row < 8; row = slot + 1) {
				Cell tile = gemAt(row);
				if (tile.getGem() == null && tile.isEnabled() && tile.hasNoBox()) {
					slot = Math.max(minRow, row + 1);
					
					// Look upwards for a gem that can drop into the empty cell
					while (true) {
						if (slot < 8) {
							Cell tileAbove = gemAt(slot);
							if (tileAbove.getGem() == null) {
								// An empty cell that is not a spawn point blocks the column.
								// Scanning resumes at that cell, while empty spawn cells are
								// passed over.
								if (!tileAbove.hasNoChainOrBox()) {
									minRow = slot--;
									break;
								}
								slot++;
								continue;
							}
							// A gem that fails canFall blocks the column, so rows below it
							// cannot be filled from above. Scanning resumes just past it.
							if (!GameBoard.canFall(tileAbove)) {
								minRow = slot;
								break;
							}
						}
						
						// The gem moves into the empty row and keeps its FallingGem entry. minRow
						// moves past the slot it came from.
						if (slot < 8) {
							GemActor gemActor = gemAt(slot).getGem();
							gemActor.setFrozen(true);
							tile.setGem(gemActor);
							gems[row] = gems[slot];
							gems[slot] = null;
							
							minRow = slot + 1;
							// Setting slot to row makes the loop continue at row + 1.
							slot = row;
							break;
						}
						
						// Nothing left above: a new gem drops in from above the board
						GemActor gemActor = board.spawnGem(column, row);
						gemActor.setFrozen(true);
						gemActor.setX(tile.getX());
						gemActor.setY(slotY(slot));
						gems[row] = Pools.obtain(FallingGem.class);
						gems[row].gem = gemActor;
						
						minRow = slot + 1;
						slot = row;
						break;
					}
				} else {
					slot = row;
				}
			}
		}
		
		private void syncGems() {
			
			list.clear();
			for (int i = 0; i < 8; i++) {
				if (gems[i] != null) {
					list.append(gems[i]);
				}
			}
		}
		
		/**
		 * An entry is kept only for rows whose gem isFree. Pooled entries for other rows go back
		 * to the pool.
		 */
		private void refreshGems() {
			
			for (int row = 0; row < 8; row++) {
				GemActor gemActor = gemAt(row).getGem();
				if (gemActor != null && gemActor.isFree()) {
					if (gems[row] == null) {
						gems[row] = Pools.obtain(FallingGem.class);
					}
					gems[row].gem = gemActor;
				} else if (gems[row] != null) {
					Pools.free(gems[row]);
					gems[row] = null;
				}
			}
		}
		
		public void releaseAll() {
			
			list.clear();
			for (int i = 0; i < 8; i++) {
				if (gems[i] != null) {
					Pools.free(gems[i]);
					gems[i] = null;
				}
			}
		}
		
		/**
		 * Order matters: stale entries are dropped first, then holes are filled, then the list is
		 * rebuilt before any gem is stepped.
		 */
		public void update(float elapsed) {
			
			refreshGems();
			settleGems();
			syncGems();
			
			FallingGem gem = (FallingGem) list.getHead();
			while (gem != null) {
				gem.update(elapsed);
				gem = gem.next();
			}
		}
		
		/**
		 * Only this column and its direct neighbours react. Only the first listed gem above originY
		 * - 30 is kicked, and then the method returns.
		 */
		public void nudge(float originX, float originY) {
			
			int tiltColumn = Board.toColumnIndex(originX);
			int offset = Math.abs(tiltColumn - column);
			if (offset <= 1) {
				refreshGems();
				syncGems();
				float threshold = originY - 30.0f;
				FallingGem gem = (FallingGem) list.getHead();
				
				while (gem != null) {
					if (gem.gem.getY() > threshold) {
						// The target height is 180 above the threshold in the tilted column and
						// 150 beside it.
						float velocity = threshold + 180.0f - offset * 30;
						if (gem.gem.getY() < velocity) {
							// This is v = sqrt(2 * 1920 * h), the launch speed that rises h under
							// GRAVITY. A gem's speed is only ever raised here, never lowered.
							velocity = (float)Math.sqrt(((velocity - gem.gem.getY()) * 3840.0f));
							if (gem.velocity < velocity) {
								gem.gem.setFrozen(true);
								gem.velocity = velocity;
							}
						}
						return;
					}
					gem = gem.next();
				}
			}
		}
	}

	/**
	 * previous() is used as the gem directly under this one, and next() is used to walk the list
	 * from its head.
	 */
	public static class FallingGem extends NodeList.NodeListEntry {
		
		private float velocity;
		private float restTime;
		
		public GemActor gem;
		
		public FallingGem next() {
			
			return (FallingGem) this.getPrevious();
		}
		
		public FallingGem previous() {
			
			return (FallingGem) nextLink();
		}
		
		private static final float GRAVITY = -1920.0f;
		private static final float floorHit = 0.05f;
		
		/**
		 * Returns how much of delta is left for movement after time at rest is spent. A return of
		 * 0 keeps the gem still this frame.
		 */
		private float applyGravity(float delta) {
			
			if (velocity < 0) {
				// Already falling, no time at rest
				restTime = 0;
			} else {
				float remaining = delta;
				float newVelocity = Kinematics.position(velocity, GRAVITY, remaining);
				
				if (newVelocity > 0) {
					// If moving up we're done
					restTime = 0;
				} else {
					FallingGem under = this.previous();
					
					// Only a gem below that is resting or falling can catch this one.
					if (under != null && under.velocity <= 0) {
						float top = gem.getY() + Kinematics.distance(velocity, GRAVITY, remaining);
						
						if (newVelocity <= under.velocity && top <= under.gem.getTop()) {
							if (under.velocity == 0) {
								// Condition above guarantees we're hitting the under gem so if it's at
								// rest add to it's time at rest
								restTime = under.restTime + floorHit;
							} else {
								// Attach to time at rest to the time we'd spend sliding down until the floorHit is reached
								restTime = Math.max(0, floorHit - Kinematics.averageSpeed(0, under.velocity, GRAVITY));
							}
							if (velocity > 0) {
								// Still rising: move up to the point of 0 velocity first
								float nextRemaining = Kinematics.averageSpeed(velocity, 0, GRAVITY);
								gem.moveBy(0, Kinematics.distance(velocity, GRAVITY, nextRemaining));
								velocity = 0;
								remaining -= nextRemaining;
							}
						}
						// Attach candidate: subtract time at rest
						if (restTime > 0) {
							// For example, restTime 0.05 and remaining 0.016 leave restTime 0.034
							// and no movement this frame.
							restTime -= remaining;
							if (restTime >= 0) {
								remaining = 0;
							} else {
								// If time at rest runs out past this frame remove remaining time at rest
								remaining = -restTime;
								restTime = 0;
							}
						}
						return remaining;
					} else {
						// Nothing resting below
						restTime = 0;
					}
				}
			}
			return delta;
		}
		
		/**
		 * Clamps the gem to the top of the gem below and copies that gem's velocity, so the two
		 * fall together.
		 */
		private boolean landOnGem() {
			
			FallingGem under = this.previous();
			if (under != null && gem.getY() < under.gem.getTop()) {
				// Finalize touching ground y
				gem.setY(under.gem.getTop());
				velocity = under.velocity;
				return true;
			} else {
				return false;
			}
		}
		
		private void returnToOrigin() {
			
			// Finalize touching ground y
			gem.setY(gem.getCell().getY());
			gem.setFrozen(false);
			velocity = 0;
			restTime = 0;
		}
		
		/**
		 * Clears all state so a pooled entry starts clean when it is obtained again.
		 */
		@Override
		public void reset() {
			
			gem = null;
			velocity = 0;
			restTime = 0;
			super.reset();
			setPrevious((LinkNode) null);
		}
		
		public void update(float delta) {
			
			// An unfrozen gem only checks for landing. Only frozen gems fall.
			if (!gem.isFrozen()) {
				if (landOnGem()) {
					gem.setFrozen(true);
				}
				return;
			}
			
			float remaining = applyGravity(delta);
			if (remaining > 0) {
				// We're out of time at rest move us with gravity
				gem.moveBy(0, Kinematics.distance(velocity, GRAVITY, remaining));
				velocity = Kinematics.position(velocity, GRAVITY, remaining);
			}
			landOnGem();
			// Reaching or passing its own cell's y ends the fall: the gem snaps to the cell and
			// unfreezes.
			if (gem.getY() <= gem.getCell().getY()) {
				returnToOrigin();
			}
		}
	}
	
	private final Column[] columns = new Column[8];
	
	public ColumnSet(GameBoard board) {
		
		for (int i = 0; i < 8; i++) {
			columns[i] = new Column(board, i);
		}
	}

	public void clear() {
		
		for (int i = 0; i < 8; i++) {
			columns[i].releaseAll();
		}
	}
	
	public void update(float delta) {
		
		for (int i = 0; i < 8; i++) {
			columns[i].update(delta);
		}
	}
	
	public void nudgeColumn(float originX, float originY) {
		
		for (int i = 0; i < 8; i++) {
			columns[i].nudge(originX, originY);
		}
	}
}
