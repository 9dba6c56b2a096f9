/*
 * Plays the hyper-gem link: a pooled LinkAction on the board locks and marks the two swapped gems,
 * then on its first tick scans the board and sends a particle trail to each matching gem. Each
 * trail is a pooled ParticleActor that follows a random Bezier template, scaled and rotated to
 * reach its gem, and drops short-lived particles from a shared pool as it goes. Each gem that gets
 * a trail is set exploding, swapped, cleared and cracked on timers tied to that trail's travel
 * time. Trails remove themselves when spent, and once the group is empty the action unlocks the
 * gems and releases its ids.
 */
package com.game.hp.diamond.rules.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.game.hp.diamond.assets.AudioManager;
import com.game.hp.diamond.assets.Assets;
import com.game.hp.diamond.board.Board;
import com.game.hp.diamond.board.GameBoard;
import com.game.hp.diamond.board.GemActor;
import com.game.hp.diamond.curve.BezierCurve;
import com.game.hp.diamond.scenes.GameScene2;
import com.game.hp.diamond.scenes.actions.PlaySoundAction;

class HyperLinkEffect {

	/**
	 * Every template runs from (0,0) to (L,0), where L is the matching segmentLengths entry, so
	 * scaling by distance/L and rotating puts the end point on the target gem.
	 */
	private static BezierCurve[] segmentTemplates = new BezierCurve[] {
			BezierCurve.quadratic(0, 0, 35.32f, 64.17f, 83.49f, 0),
			BezierCurve.quadratic(0, 0, 52.26f, 9.71f, 121.04f, 0),
			BezierCurve.quadratic(0, 0, 84.53f, -132.21f, 267.88f, 0),

			BezierCurve.cubic(0, 0, 135.00f, 129.00f, 187.31f, -135.46f, 325.0f,
					0),
			BezierCurve.cubic(0, 0, 199.86f, -52.03f, 217.12f, 73.39f, 332.21f,
					0),
			BezierCurve.cubic(0, 0, 186.71f, -195.04f, 202.98f, 234.66f,
					429.28f, 0), };

	/**
	 * Must stay index-aligned with segmentTemplates; each value is that curve's end x, not its arc
	 * length.
	 */
	private static float[] segmentLengths = new float[] { 83.49f, 121.04f,
			267.88f, 325.0f, 332.21f, 429.28f, };

	private static Pool particlePool = new ParticlePool(1024);

	/**
	 * The action runs on the source gem's board, which start asserts is non-null.
	 */
	public static void addLinkEffect(GemActor src, GemActor dst,
			boolean chain) {
		final LinkAction action = Actions.action(LinkAction.class);
		action.start(src, dst, chain);
		src.getBoard().addAction(action);
		AudioManager.playSound(AudioManager.SFX_EFFECT_HYPER);
	}

	/**
	 * A negative age means the particle is not drawn yet. Kind 0 uses the body region and any
	 * other kind uses the glow region.
	 */
	static class Particle {
		public float age, lifetime, x, y;
		public int kind;
	}

	private static class ParticleActor extends Actor implements Pool.Poolable {

		private float time;
		private int spawnedCount;

		Array particles = new Array(false, 128, Particle.class);

		private BezierCurve segment;
		private float angle, length, duration;

		private TextureRegion bodyRegion, glowRegion;

		private void spawnParticles() {
			// Spawning catches up to 35 particles per second of travel. At time 0.1 the target
			// total is 3, so a trail that has made 1 adds 2 now, all around the same curve point.
			int ideal = (int) (35 * time);
			if (spawnedCount < ideal) {

				// Template point at the travel fraction, scaled and rotated into an offset from
				// the actor's position, which is the source gem's center.
				Vector2 p = segment.valueAt(time / duration).scl(length);
				p.rotateDeg(angle);

				do {
					Particle po = (Particle) particlePool.obtain();
					po.x = p.x + MathUtils.random(-5f, 5f);
					po.y = p.y + MathUtils.random(-5f, 5f);
					// random(2) returns 0, 1 or 2, so about a third are body particles.
					po.kind = MathUtils.random(2) == 0 ? 0 : 1;
					// Delays drawing by up to 0.05 s, because draw skips negative ages.
					po.age = -MathUtils.random(0.05f);
					po.lifetime = 0.2f + MathUtils.random(0.3f);

					// random(100) returns 0 to 100, so 2 in 101 become long-lived body strays
					// pushed up to 20 units further out.
					if (MathUtils.random(100) < 2) {
						po.x += MathUtils.random(-20f, 20f);
						po.y += MathUtils.random(-20f, 20f);
						po.lifetime += MathUtils.random(0.3f, 0.5f);
						po.kind = 0;
					}

					particles.add(po);
				} while (++spawnedCount < ideal);
			}
		}

		public void loadRegions() {
			// reset nulls both regions, so this must run each time the actor is taken from the
			// pool.
			bodyRegion = Assets.getEffectAtlas().findRegion("hyper_particle", 0);
			glowRegion = Assets.getEffectAtlas().findRegion("hyper_particle", 1);
		}

		@Override
		public void act(float delta) {
			super.act(delta);

			int count = particles.size;
			for (int i = 0; i < count; i++) {
				final Particle p = ((Particle[]) particles.items)[i];
				p.age += delta;

				if (p.age >= p.lifetime) {
					// The array is unordered, so removeIndex moves the last particle into slot i.
					// Stepping i and count back rechecks that slot.
					particles.removeIndex(i);
					particlePool.free(p);
					--i;
					--count;
				}
			}

			// Time stops advancing once it passes duration, which ends spawning and lets the
			// remaining particles run out.
			if (time <= duration) {
				time += delta;
			}

			if (time <= duration) {
				spawnParticles();
			} else if (particles.size <= 0) {
				// A trail leaves its group only after travel ends and its last particle expires.
				// LinkAction finishes when the group is empty.
				remove();
				Pools.free(this);
			}
		}

		@Override
		public void reset() {
			// Returns live particles to the shared pool before clearing, so an actor freed early
			// hands them back.
			int count = particles.size;
			for (int i = 0; i < count; i++) {
				particlePool.free(((Particle[]) particles.items)[i]);
			}
			particles.clear();
			bodyRegion = glowRegion = null;
			time = 0f;
			spawnedCount = 0;
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			float ox = getX(), oy = getY();

			int count = particles.size;
			for (int i = 0; i < count; i++) {
				final Particle p = ((Particle[]) particles.items)[i];
				if (p.age >= 0) {
					if (p.kind == 0) {
						// The 18 and 2 offsets shift each region's corner away from the particle
						// point. Both regions are drawn at full size.
						batch.draw(bodyRegion, ox + p.x - 18f, oy + p.y - 18f,
								bodyRegion.getRegionWidth(), bodyRegion.getRegionHeight());
					} else {
						batch.draw(glowRegion, ox + p.x - 2f, oy + p.y - 2f,
								glowRegion.getRegionWidth(), glowRegion.getRegionHeight());
					}
				}
			}
		}
	}

	/**
	 * Obtained from a pool through Actions.action, so reset must clear per-link state before
	 * reuse.
	 */
	private static class LinkAction extends Action {

		private Group particleGroup = new Group();
		private float startX, startY;
		private GemActor from, to;
		private boolean chain;

		private int stageToken;
		private int boardKey;
		private GameBoard board;
		private boolean started;
		private boolean finished;

		private ParticleActor spawnSegment(GemActor e, float time) {
			ParticleActor p = Pools.obtain(ParticleActor.class);
			p.setPosition(startX, startY);
			p.loadRegions();

			// Distance from the source center to this gem. For example, 200 units with template 1
			// (121.04) gives a scale of about 1.65 and a duration of sqrt(200)/60 ≈ 0.24 s.
			float dx = e.getCenterX() - startX;
			float dy = e.getCenterY() - startY;
			float length = (float) Math.sqrt(dx * dx + dy * dy);
			int segment = MathUtils.random(segmentLengths.length - 1);

			p.segment = segmentTemplates[segment];
			p.length = (length / segmentLengths[segment]);
			// Radians to degrees, for the rotateDeg call in spawnParticles.
			p.angle = MathUtils.atan2(dy, dx) * 57.295779513082320876798154814105f;
			p.duration = (float) (Math.sqrt(length) / 60.0);

			// Timers follow delay plus travel time: the swap comes on arrival, the clear and lock
			// end 0.3 s later, and the tile crack 0.2 s after that.
			e.moveToEffectLayer();
			e.setExploding(true);
			e.clearAfter(time + 0.30f + p.duration, 20);
			e.lockAndWait(time + 0.3f + p.duration);
			markCell(e, 0.5f + time + p.duration);

			e.swapWith(p.duration + time, from);

			return p;
		}

		private void markCell(GemActor a, float time) {
			// Only cells inside the board are cracked; a gem centered off the grid gets no crack.
			int x = Board.toColumnIndex(a.getCenterX());
			int y = Board.toRowIndex(a.getCenterY());
			if (board.isValidCell(x, y)) {
				board.getTile(x, y).crack(time);
			}
		}

		private void buildSegments() {
			// d keeps the shortest travel time for timing the sound. seg is the delay that grows
			// with each gem in modes 1 to 3.
			float d = 5, seg = 0;
			final GameBoard field = board;
			final int mode = to.getMode();
			final boolean special = mode == 4;
			final int type = to.getGemType();
			startX = from.getCenterX();
			startY = from.getCenterY();

			// Rows run from y = 7 down to 0 and columns left to right. This order decides which
			// mode 1 to 3 gems get the shorter delays.
			for (int y = 8; --y >= 0;) {
				for (int x = 0; x < 8; x++) {
					GemActor e = field.getTile(x, y).getGem();
					if (e == null || e.isExploding() || e.isSpecial()) {
						continue;
					}
					// A mode 4 target matches every gem not in mode 4; any other target matches
					// only gems of its own type.
					if (special ? e.getMode() != 4
							: e.getGemType() == type) {
						// With chain set, mode 0 gems take mode 1 when the target is mode 1, or a
						// random 2 or 3 when it is mode 2 or 3. This happens before their delay is
						// worked out.
						if (chain) {
							if (mode == 1) {
								if (e.getMode() == 0) {
									e.setMode(1);
								}
							} else if (mode == 2
									|| mode == 3) {
								if (e.getMode() == 0) {
									e.setMode(MathUtils.randomBoolean() ? 2
											: 3);
								}
							}
						}

						boolean sp = e.getMode() == 1
								|| e.getMode() == 2
								|| e.getMode() == 3;

						// Each gem in mode 1 to 3 waits 0.4 s more than the last one: the first
						// waits 0.4 s and the second 0.8 s. Other gems get no delay.
						if (sp) {
							seg += 0.40f;
						}
						ParticleActor p = spawnSegment(e, sp ? seg : 0);
						particleGroup.addActor(p);

						d = Math.min(d, p.duration);
					}
				}
			}

			// The group joins the layer even when empty, so act can see no children and finish.
			GameScene2.currentScene().addToLayer(particleGroup, 2);
			// The sound plays 0.3 s after the shortest travel time, when that trail's gem clears
			// if it had no delay.
			if (particleGroup.getChildren().size > 0) {
				GameScene2.currentScene().addAction(
						PlaySoundAction.playSoundDelayed(
								AudioManager.SFX_EFFECT_CRACKER, d + 0.3f));
			}
		}

		private void finish() {
			particleGroup.remove();
			from.unlock();
			to.unlock();
			board.releaseId(boardKey);
			GameScene2.currentScene().releaseId(stageToken);
		}

		public void start(GemActor src, GemActor dst, boolean chain) {
			board = src.getBoard();
			assert (board != null);

			from = src;
			to = dst;
			this.chain = chain;

			src.lock();
			dst.lock();

			// Captured here so finish releases the ids taken when the link
			// began.
			stageToken = GameScene2.currentScene().allocateId();
			boardKey = board.allocateId();
			src.moveToEffectLayer();

			// A gem already exploding keeps its timers. Otherwise each swapped gem clears after
			// 0.3 s and its tile cracks at 1.0 s.
			if (!src.isExploding()) {
				src.setExploding(true);
				src.clearAfter(0.30f, 0);
				markCell(src, 1.0f);
			}

			if (!dst.isExploding()) {
				dst.moveToEffectLayer();
				dst.setExploding(true);
				dst.clearAfter(0.30f, 0);
				if (dst.getMode() != 4) {
					dst.swapWith(0.30f, src);
				}
				markCell(dst, 1.0f);
			}
		}

		@Override
		public boolean act(float delta) {
			// reports completion only on the call after the one that finishes
			boolean done = true;
			if (!finished) {
				if (!started) {
					buildSegments();
					started = true;
				}

				// If the scan found no gems, the group is already empty on this tick and finish
				// runs at once.
				if (particleGroup.getChildren().size == 0) {
					finish();
					finished = true;
				}
				done = false;
			}
			return done;
		}

		@Override
		public void reset() {
			super.reset();
			board = null;
			from = to = null;
			started = finished = false;
			stageToken = boardKey = 0;

			// Drops any trail actors still attached from an earlier use.
			particleGroup.clear();
			particleGroup.setPosition(0, 0);
		}
	}
}
