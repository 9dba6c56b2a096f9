package com.game.hp.diamond.scenes.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.SnapshotArray;

/** A scrollable list for a series of actors. User should set position and
 * size of the list, but the list will adjust the position and size of its 
 * inner list.
 */
public class ScrollList extends Group {
	/**
	 * Scroll offset convention: 0 shows the top of the inner list at the top of this widget, and
	 * larger values scroll further down the content, up to getMaxListY().
	 */
	private final DragScroller dragger;
	private final FlingAnimator animator = new FlingAnimator();
	private final Group list;
	private Rectangle scissor;
	private final Rectangle cullingArea = new Rectangle();
	private boolean clip = true;
			
	public ScrollList() {
		this.dragger = new DragScroller();
		this.list = new Group();

		// The same cullingArea object is refreshed in draw each frame, so the list culls against
		// the current viewport.
		list.setCullingArea(cullingArea);
		// Must call super here because addActor is overridden to forward into list, which would
		// add list to itself.
		super.addActor(list);
		addListener(dragger);		
	}
	
	/**
	 * Reuses one lazily created Rectangle and returns it on every call. The bounds are this
	 * widget's own 0..width by 0..height area. Needs getStage() to be non-null, so call it only
	 * while the widget is on a stage.
	 */
	private Rectangle calculateScissors (final Matrix4 transformMatrix) {
		Rectangle actorCullingArea = Rectangle.tmp; 
		actorCullingArea.set(0, 0, getWidth(), getHeight());
		if (scissor == null) {
			scissor = new Rectangle();
		}
		ScissorStack.calculateScissors(getStage().getCamera(),
				0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 
				transformMatrix, actorCullingArea, scissor);
		return scissor;
	}

	/**
	 * Limit how far the list has been scrolled to the valid range
	 */
	private float getLimitedListY(float newY) {
		float y = newY;
		// A negative max can't occur because getMaxListY is never below 0, so content shorter than
		// the widget stays pinned at offset 0.
		if (y < 0) y = 0;
		float max = getMaxListY();
		if (y > max) y = max; 
		
		return y;
	}
	
	private float getListY() {
		// Inverse of setListY: with widget height 400 and list height 1000, list y -600 gives
		// offset -600 + 1000 - 400 = 0.
		return list.getY() + list.getHeight() - getHeight();
	}

	private float getMaxListY() {
		return Math.max(0, getListHeight() - getHeight()); 
	}

	/**
	 * Set how far to scroll the list. The actual position on the stage will be calculated
	 */
	private void setListY(float y) {
		// Example: widget 400 high, list 1000 high. Offset 0 puts list y at -600 (top edges
		// aligned), and the max offset 600 puts list y at 0 (bottom edges aligned).
		list.setY(getHeight() + y - list.getHeight());
	}
	
	private class DragScroller extends DragListener {
		final ScrollList scroller = ScrollList.this;

		/**
		 * Ring buffer of the last 8 movement samples. index wraps modulo the array length, so
		 * older samples get overwritten.
		 */
		private final float[] deltas = new float[8];
		private final long[] times = new long[8];
		private int index;
		private float lastY;
		private int button, pointer;
		private long lastTime;
		private float startTouchY, startListY;
		
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
		                         int pointer, int button) {
			// The pointer and button are kept only when the drag listener accepts the touch, so
			// touchUp can match the same finger.
			if (super.touchDown(event, x, y, pointer, button)) {
				scroller.animator.pause();
				this.pointer = pointer;
				this.button = button;
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			if (this.pointer == pointer && this.button == button) {
				scroller.animator.resume();
				// Reset to -1 so that a later touchUp from another pointer does not resume the
				// fling.
				this.pointer = -1;
				this.button = -1;
			}
		}

		// Drag started: remember where it began and reset the velocity samples
		@Override
		public void dragStart (final InputEvent event,
				final float x,
				final float y,
				final int pointer) {
			startTouchY = event.getStageY();
			startListY = scroller.getListY();
			
			// Clears samples from the previous drag. Unused slots stay 0 and add nothing to the
			// totals.
			for (int i = 0; i < deltas.length; i++) {
				deltas[i] = 0;
				times[i] = 0;
			}
			index = 0;
			
			lastY = event.getStageY();
			lastTime = System.currentTimeMillis();
		}

		// Dragging: scroll the list and record the movement for the fling velocity
		@Override
		public void drag (final InputEvent event,
		                    final float x,
		                    final float y,
		                    final int pointer) {
			final float currentY = event.getStageY();
			// Computed from the drag start instead of added up step by step, so clamping at either
			// end does not build up error.
			float newY = startListY + (currentY - startTouchY);
			newY = scroller.getLimitedListY(newY);
			scroller.setListY(newY);			

			deltas[index] = currentY - lastY;
			lastY = currentY;
			final long now = System.currentTimeMillis(); 
			// Milliseconds. The first sample is timed from the drag start.
			times[index] = now - lastTime;
			lastTime = now;
			index = (index + 1) % deltas.length; // next index
		}
	
		// Drag stopped: fling with the average velocity of the recorded samples
		@Override
		public void dragStop (final InputEvent event,
		                        final float x,
		                        final float y,
		                        final int pointer) {
			float totalY = 0;
			long totalT = 0;

			for (int i = 0; i < deltas.length; i++) {
				totalY += deltas[i];
				totalT += times[i];
			}
			
			float velocity = 0;
			if (totalT != 0) {
				// Units per second. Example: 120 units over 200 ms gives 120 / 0.2 = 600. Zero
				// total time leaves velocity 0.
				velocity = totalY / (totalT / 1000f);
			}
			scroller.animator.fling(velocity);
		}
	}

	private class FlingAnimator {
		private boolean paused;
		private float velocity;
		private float startY;
		private float elapsed;
		final ScrollList scroller = ScrollList.this;
		
		final float DURATION = 0.4f;
		public void clearVelocity() {
			velocity = 0;
		}
	
		public void fling(float velocity) {
			paused = false;
			this.startY = scroller.getListY();
			// Stored as a distance to travel over DURATION. A fling of 600 moves the offset 120
			// units in 0.4 s.
			this.velocity = velocity / 5.0f;
			this.elapsed = 0;
		}
		
		public void resume() {
			paused = false;
		}
	
		public void update(float deltaSeconds) {
			// velocity 0 means idle, so both clearVelocity and a finished fling stop all updates.
			if (!paused && velocity != 0) {
				elapsed += deltaSeconds;
				// On the last step it lands exactly on the clamped target and stops, whatever the
				// curve would give at that point.
				if (elapsed >= DURATION) {
					float newY = startY + velocity;
					newY = scroller.getLimitedListY(newY);
					scroller.setListY(newY);
					velocity = 0;
					return;
				}
		
				float interpolation = Interpolation.sineOut.apply(elapsed / DURATION);
				float newY = startY + velocity * interpolation;
				newY = scroller.getLimitedListY(newY);
				scroller.setListY(newY);
			}
		}
		
		public void pause() {
			paused = true;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		animator.update(delta);
	}
	
	@Override
	public void addActor(Actor actor) {
		list.addActor(actor);
	}
	
	@Override
	public void addActorAfter(Actor actorAfter, Actor actor) {
		list.addActorAfter(actorAfter, actor);
	}
	
	@Override
	public void addActorAt(int index, Actor actor) {
		list.addActorAt(index, actor);
	}
	
	@Override
	public void addActorBefore(Actor actorBefore, Actor actor) {
		list.addActorBefore(actorBefore, actor);
	}
	
	@Override
	public void clear() {
		list.clear();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		applyTransform(batch, computeTransform());
		// In list coordinates. With list y -600 and height 400, only children between y 600 and
		// 1000 are drawn.
		cullingArea.set(0, -list.getY(), getWidth(), getHeight());
		if (clip) {
			// Children are drawn only when the scissor push succeeds, and the stack is popped only
			// in that case.
			if (ScissorStack.pushScissors(calculateScissors(batch.getTransformMatrix()))) {
				setTransform(true);
				drawChildren(batch, parentAlpha);
				batch.flush();
				ScissorStack.popScissors();
			}
		} else {
			setTransform(true);
			drawChildren(batch, parentAlpha);
		}
		resetTransform(batch);
	}
	
	@Override
	public Actor findActor(String name) {
		return list.findActor(name);
	}
	
	@Override
	public SnapshotArray getChildren() {
		return list.getChildren();
	}
	
	/**
	 * Get the list used to layout the actors
	 */
	public Actor getList() {
		return list;
	}
	
	/**
	 * Get the height of the list
	 */
	public float getListHeight() {
		return list.getHeight(); 
	}
	
	/**
	 * Get how large a square is to be where move of the finger in
	 * that square is considered nearly no move. This should be 
	 * view dependent.
	 */
	public float getTapSquareSize() {
		return dragger.getTapSquareSize();
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Rejects touches outside the viewport, so list content scrolled out of view can't be hit.
		if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) {
			return null;
		}
		return super.hit(x, y, touchable);
	}
	
	/**
	 * @return if the list will be clipped
	 */
	public boolean isClip() {
		return clip;
	}
	
	/**
	 * @return if the list is being dragged by the user
	 */
	public boolean isDragging() {
		return dragger.isDragging();
	}
	
	@Override
	public boolean removeActor(Actor actor) {
		return list.removeActor(actor);
	}

	/**
	 * Make the list clip its content or not
	 */
	public void setClip(boolean clip) {
		this.clip = clip;
	}

	@Override
	public void setBounds(float x, float y, float width, float height) {
		// Goes through setHeight, which keeps the list's offset; Actor.setBounds would not.
		setPosition(x, y);
		setWidth(width);
		setHeight(height);
	}
	
	@Override
	public void setHeight(float height) {
		// Keeps the same offset from the top across the resize, so the same content stays at the
		// top.
		float listY = getListY();
		super.setHeight(height);
		setListY(listY);
	}
	
	/**
	 * Set the height of the list
	 */
	public void setListHeight(float height) {
		float listY = getListY();
		list.setHeight(height);
		setListY(listY);
	}
	
	/**
	 * Set how far to scroll the list based on the given position.
	 * @param progress progress value between 0 to 1
	 */
	public void setProgress(float progress) {
		// 0 is the top and 1 is the max offset. Example: 0.5 × 600 = 300. Clearing the velocity
		// stops a running fling from overriding this position.
		float y = progress * getMaxListY();
		setListY(y);
		animator.clearVelocity();
	}
	
	/**
	 * Set how large a square is to be where move of the finger in
	 * that square is considered nearly no move. This should be 
	 * view dependent.
	 */
	public void setTapSquareSize(final float tapSquareSize) {
		dragger.setTapSquareSize(tapSquareSize);
	}
	
	/**
	 * Stop the fling animation.
	 */
	public void stopAnimator() {
		// Only pauses. The velocity is kept, so a later resume (for example on touchUp) carries on
		// with the fling.
		animator.pause();
	}

	@Override
	public boolean swapActor(int first, int second) {
		return list.swapActor(first, second);
	}
	
	@Override
	public boolean swapActor(Actor first, Actor second) {
		return list.swapActor(first, second);
	}

}
