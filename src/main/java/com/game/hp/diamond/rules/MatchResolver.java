/*
 * Collects the gems of one match and clears them from the board with effects, special-gem creation
 * and scoring. Gems join through add, or through absorb, which merges another resolver and frees
 * it to the pool. resolve acts when a gem is marked or none is highlighted. A group of exactly
 * three explodes in place. Larger groups are scanned for runs of three or more inside their
 * bounding box, and crossing or long-run gems become special while the others fly to them.
 * Afterwards every gem's resolver link is cleared and the resolver returns to the pool.
 */
package com.game.hp.diamond.rules;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.assets.AssetTask;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.board.Board;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.rules.effect.FragmentEffect;
import com.game.hp.diamond.rules.scoring.ScoreKeeper;
import com.game.hp.diamond.scenes.actions.OneShotAction;
import com.game.hp.diamond.scenes.effect.AnimationEffect;

import java.util.Arrays;

public class MatchResolver implements Pool.Poolable {
			
	/**
	 * Gem visual drawn from the atlas region named fusion; MatchEffectActor gives it to each
	 * matched gem.
	 */
	private static class FusionEffect extends GemActor.BasicGem {
		
		@Override
		public void load() {

			setTexture(Assets.getSpriteAtlas().findRegion("fusion", -1));
		}
	}
	
	private static class MatchAnimations implements AssetTask {
		
		private static Animation<TextureRegion>[] animations = new Animation[3];

		static {
			Assets.addDisposeHook(new MatchAnimations());
		}

		/**
		 * The index n - 3 means only runs of 3 to 5 are valid. Each animation is built on first
		 * use and cached, and the dispose hook empties the cache so the next call rebuilds it from
		 * the reloaded atlas.
		 */
		public static Animation<TextureRegion> getAnimation(int n) {
			
			Animation<TextureRegion> animation = animations[n - 3];
			if (animation == null) {
				animation = new Animation<TextureRegion>(0.05f, Assets.getEffectAtlas().findRegions("effect_match_" + n), Animation.PlayMode.LOOP);
				animations[n - 3] = animation;
			}
			return animation;
		}

		@Override
		public void run() {
			
			Arrays.fill(animations, null);
		}
	}
	
	/**
	 * Spawns one match animation along a straight run, offset n * 30 along the run and 30 across
	 * it, and rotated 90 degrees when colSpan carries the length.
	 */
	private static void animateRun(int row, int column, int rowSpan, int colSpan) {
		
		assert rowSpan == 1 || colSpan == 1;
		
		boolean vertical;
		int n;
		if (rowSpan != 1) {
			vertical = false;
			assert rowSpan >= 3;
			if (rowSpan > 5) {
				// Runs longer than five split in half recursively, so each piece stays between 3
				// and 5. For example, 6 splits into 3 and 3, and 7 into 3 and 4.
				n = rowSpan / 2;
				
				animateRun(row, column, n, 1);
				animateRun(row + n, column, rowSpan - n, 1);
				return;
			}
			n = rowSpan;
		} else {
			vertical = true;
			assert colSpan >= 3;
			if (colSpan > 5) {
				n = colSpan / 2;
				
				animateRun(row, column, 1, n);
				animateRun(row, column + n, 1, colSpan - n);
				return;
			}
			n = colSpan;
		}
		
		AnimationEffect.spawn(MatchAnimations.getAnimation(n), 0.3f, 
				(vertical ? 30 : n * 30) + Board.columnOrigin(row),
				(vertical ? n * 30 : 30) + Board.rowOrigin(column),
				vertical ? 90f : 0f);
	}
	
	public static MatchResolver obtain() {
		
		return Pools.obtain(MatchResolver.class);
	}
	
	/**
	 * The pool calls reset on release, which empties the gem list.
	 */
	public static void release(MatchResolver resolver) {
		
		Pools.free(resolver);
	}
	
	/**
	 * Paired entries give the four orthogonal steps; the final pass adds dRow to the column and
	 * dCol to the row.
	 */
	private static final int[] dRow = new int[] { 0, -1, 1, 0 };
	private static final int[] dCol = new int[] { -1, 0, 0, 1 };
	
	private final Array<GemActor> gems = new Array<>(true, 8);
	/**
	 * Indexed [column][row]. It holds only this match's gems, so an empty cell ends a run, and
	 * resolveMatches empties it again before returning.
	 */
	private final GemActor[][] grid = new GemActor[8][8];
	/**
	 * Number of runs through each cell, zeroed again in the crossing pass.
	 */
	private final byte[][] runCounts = new byte[8][8];
	/**
	 * 0 means plain, 1 a crossing, 2 or 3 a run of four, and 4 a run of five or more.
	 */
	private final int[][] bonusTypes = new int[8][8];
	private boolean hasSpecial;
	
	// Picks the gem that turns special: a linked gem first, else the one with the lowest elapsed time
	private GemActor findCandidate(int minX, int maxX, int minY, int maxY) {
		
		GemActor firstHit = null;
		GemActor extraHit = null;
		
		float elapsed = -1;
		for (int i = minX; i <= maxX; i++) {
			for (int j = minY; j <= maxY; j++) {
				// Cells already marked special, such as crossings, are never picked again.
				if (bonusTypes[i][j] != 0) {
					continue;
				}
				GemActor gem = grid[i][j];
				assert gem != null;
				if (gem.link != null) {
					// A link's first gem wins at once. Another linked gem is kept and beats every
					// unlinked gem.
					if (gem.link.getFirstGem() == gem) {
						return gem;
					}
					extraHit = gem;
				} else if (elapsed == -1 || gem.getElapsed() < elapsed) {
					elapsed = gem.getElapsed();
					firstHit = gem;
				}
			}
		}
		// Returns null only when every cell in the range is already special.
		return extraHit == null ? firstHit : extraHit;
	}
	
	/**
	 * resolve skips the clearing when this is true and no gem is marked.
	 */
	private boolean isAnyAnimating() {
		
		for (GemActor gem : gems) {
			if (gem.isHighlighted()) {
				return true;
			}
		}
		
		return false;
	}
	
	private void resolveMatches() {
		
		int minX = 8;
		int maxX = -1;
		int minY = 8;
		int maxY = -1;
		
		for (GemActor gemActor : gems) {
			int x = gemActor.getColumn();
			minX = Math.min(x, minX);
			maxX = Math.max(x, maxX);
			int y = gemActor.getRow();
			minY = Math.min(y, minY);
			maxY = Math.max(y, maxY);
		}
		
		// Placing only the matched gems lets a null cell mark a gap between runs.
		for (GemActor actor : gems) {
			grid[actor.getColumn()][actor.getRow()] = actor;
		}
		
		// Last positions where a run of three can still start
		int lastStartX = maxX - 3 + 1;
		// For example, maxY = 5 gives 3, the last row where three cells still fit.
		int lastStartY = maxY - 3 + 1;
		
		// Count in how many runs each gem takes part
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= lastStartY; y++) {
				if (grid[x][y] != null) {
					int rowCount = 1;
					// The inner scan moves y past the run, so y - rowCount is its first cell. For
					// example, a run in rows 2 to 4 with maxY 4 ends with y = 5 and counts rows 2,
					// 3 and 4.
					while (++y <= maxY && grid[x][y] != null) {
						rowCount++;
					}
					if (rowCount >= 3) {
						for (; rowCount > 0; rowCount--) {
							runCounts[x][y - rowCount]++;
						}
					}
				}
			}
		}
		
		for (int y = minY; y <= maxY; y++) {
			for (int x = minX; x <= lastStartX; x++) {
				if (grid[x][y] != null) {
					int rowCount = 1;
					while (++x <= maxX && grid[x][y] != null) {
						rowCount++;
					}
					if (rowCount >= 3) {
						for (; rowCount > 0; rowCount--) {
							runCounts[x - rowCount][y]++;
						}
					}
				}
			}
		}
		
		// Gems at a crossing of two runs become special
		for (int x2 = minX; x2 <= maxX; x2++) {
			for (int y2 = minY; y2 <= maxY; y2++) {
				// Exactly two means one vertical and one horizontal run share this gem.
				if (runCounts[x2][y2] == 2) {
					bonusTypes[x2][y2] = 1;
				} else {
					bonusTypes[x2][y2] = 0;
				}
				// Zeroing here leaves the array clean for the next pooled use.
				runCounts[x2][y2] = 0;
			}
		}
		
		int score = ScoreKeeper.recordAndScore(gems.size, hasSpecial);
		
		// This repeats the vertical scan, now spawning animations, choosing long-run specials and
		// adding base points for each run.
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= lastStartY; y++) {
				if (grid[x][y] != null) {
					int rowCount = 1;
					while (++y <= maxY && grid[x][y] != null) {
						rowCount++;
					}
					if (rowCount >= 3) {
						animateRun(x, y - rowCount, 1, rowCount);
						if (rowCount > 3) {
							// A run of 4 gives type 2 when vertical and 3 when horizontal, and
							// runs of 5 or more give type 4. Crossing cells are never overwritten
							// because findCandidate skips them.
							GemActor candidate = findCandidate(x, x, y - rowCount, y - 1);
							if (candidate != null) {
								// A vertical run of four gives type 2, and longer runs give type
								// 4.
								bonusTypes[candidate.getColumn()][candidate.getRow()] = rowCount == 4 ? 2 : 4;
							}
						}
						score += ScoreKeeper.basePoints(rowCount);
					}
				}
			}
		}
		
		for (int y = minY; y <= maxY; y++) {
			for (int x = minX; x <= lastStartX; x++) {
				if (grid[x][y] != null) {
					int rowCount = 1;
					while (++x <= maxX && grid[x][y] != null) {
						rowCount++;
					}
					if (rowCount >= 3) {
						animateRun(x - rowCount, y, rowCount, 1);
						if (rowCount > 3) {
							// Horizontal runs of four give type 3 instead, so the type records the
							// run's direction.
							GemActor candidate = findCandidate(x - rowCount, x - 1, y, y);
							if (candidate != null) {
								bonusTypes[candidate.getColumn()][candidate.getRow()] = rowCount == 4 ? 3 : 4;
							}
						}
						score += ScoreKeeper.basePoints(rowCount);
					}
				}
			}
		}
		
		// Every matched gem explodes. Plain ones fly to the nearest special gem, and special ones
		// stay in place and take their new type.
		for (int i = minX; i <= maxX; i++) {
			for (int j = minY; j <= maxY; j++) {
				GemActor tile = grid[i][j];
				if (tile != null) {
					tile.setExploding(true);
					tile.addActionOf(0.2f, MatchEffectActor.class);
					switch (bonusTypes[i][j]) {
					case 0:
						// Plain gems fly to the nearest gem that turns special
						int distance = 1;
						GemActor btarget = null;
						// Tries the four straight directions at growing distance inside the box
						// and stops at the first special cell. Equal distances are settled by the
						// order of dRow and dCol.
						while (btarget == null) {
							assert distance < 8;
							for (int _i = 0; _i < 4; _i++) {
								int _x = dRow[_i] * distance + i;
								if (_x >= minX && _x <= maxX) {
									int _y = dCol[_i] * distance + j;
									if (_y >= minY && _y <= maxY && bonusTypes[_x][_y] != 0) {
										btarget = grid[_x][_y];
										break;
									}
								}
							}
							++distance;
						}
						// The 0.28 delay plus the 0.22 slide ends at 0.5, which matches
						// lockAndWait and the crack timing.
						tile.addAction(Actions.delay(0.28f, Actions.moveTo(btarget.getX(), btarget.getY(), 0.22f, Interpolation.sine)));
						tile.lockAndWait(0.5f);
						break;
					default:
						// The gem stays in its cell as the new special gem, with a type from 1 to
						// 4.
						tile.setSpecialType(bonusTypes[i][j]);
						tile.lockAndWait(0.5f);
						break;
					}
					tile.getCell().crack(0.5f);
					tile.getCell().shatterNeighbours(0.5f);
					tile.swapWith(0.2f, null);
					score += ScoreKeeper.scoreFor(tile);
				}
			}
		}
		
		// Only cells inside the box were filled, so clearing the box empties the whole grid.
		for (int i = minX; i <= maxX; i++) {
			for (int j = minY; j <= maxY; j++) {
				grid[i][j] = null;
			}
		}
		
		// For example, columns 2 to 4 give x = 210. The first collected gem's type goes with the
		// score.
		ScoreKeeper.addScoreAt(score, (maxX + minX + 1) * 30, (maxY + minY + 1) * 30,
				gems.get(0).getGemType());
		
		AudioManager.playSound(AudioManager.SFX_MATCH_MORE);
	}
	
	/**
	 * Clears a three-gem match in place. Each gem swells, shrinks and fades within 0.3, the same
	 * time used for lockAndWait, crack and shatterNeighbours.
	 */
	private void explodeAll() {
		
		int score = ScoreKeeper.recordAndScore(3, hasSpecial) + ScoreKeeper.basePoints(3);
		
		for (GemActor gem : gems) {
			gem.setExploding(true);
			gem.addAction(Actions.parallel(Actions.scaleTo(1.15f, 1.15f, 0.06f, Interpolation.sineOut),
					Actions.delay(0.06f, Actions.scaleTo(0.382f, 0.382f, 0.24f, Interpolation.sineIn)),
					Actions.delay(0.24f, Actions.alpha(0, 0.06f, Interpolation.sineOut))));
			
			// Not every gem has a visual, so the spawn effect runs only when one exists.
			if (gem.visual != null) {
				gem.visual.onSpawn();
			}
			
			gem.lockAndWait(0.3f);
			gem.getCell().crack(0.3f);
			gem.getCell().shatterNeighbours(0.3f);
			gem.requestSwap(null);
			score += ScoreKeeper.scoreFor(gem);
		}
		
		// The score pops up at the second collected gem.
		GemActor gemActor = gems.get(1);
		ScoreKeeper.addScoreAt(score, gemActor.getCenterX(), gemActor.getCenterY(), gemActor.getGemType());
		AudioManager.playSound(AudioManager.SFX_MATCH_3);
	}
	
	/**
	 * Also stores the result in hasSpecial, which both scoring paths pass to recordAndScore.
	 */
	private boolean checkSpecial() {
		
		hasSpecial = false;
		for (GemActor gem : gems) {
			if (gem.isMarked()) {
				hasSpecial = true;
				break;
			}
		}
		return hasSpecial;
	}
	
	/**
	 * A gem that already has a resolver is skipped, so a gem joins only one resolver through add.
	 */
	public void add(GemActor gem) {
		
		if (gem.resolver == null) {
			gem.resolver = this;
			gems.add(gem);
		}
	}
	
	@Override
	public void reset() {
		
		gems.clear();
	}
	
	/**
	 * Repoints every gem of the other resolver to this one and then frees the other resolver,
	 * whose list the pool reset empties. The caller must drop its reference to it.
	 */
	public void absorb(MatchResolver resolver) {
		
		assert resolver != this;
		
		for (GemActor gem : resolver.gems) {
			gem.resolver = this;
			gems.add(gem);
		}
		release(resolver);
	}
	
	public void resolve() {
		
		assert gems.size >= 3;
		
		// Marked gems force clearing even while others are highlighted. Otherwise the gems are
		// only released.
		if (checkSpecial() || !isAnyAnimating()) {
			if (gems.size == 3) {
				explodeAll();
			} else {
				resolveMatches();
			}
		}
		
		// The loop ends only because gems.pop() removes an element on each call.
		while (gems.size > 0) {
			gems.pop().resolver = null;
		}
		// The resolver returns to the pool here, so no caller may use it after resolve.
		release(this);
	}
	
	/**
	 * Added through addActionOf with 0.2f in resolveMatches. It swaps the gem to the fusion visual
	 * and shows its fragments.
	 */
	private static class MatchEffectActor extends OneShotAction {
		
		@Override
		public void run() {
			
			GemActor gem = (GemActor)actor;
			
			gem.setVisual(FusionEffect.class);
			FragmentEffect.showFragments(gem);
		}
	}
}
