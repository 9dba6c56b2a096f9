/*
 * Horizontally paged container: a drag listener moves a shared pixel offset, edge resistance slows
 * dragging past the first or last page, and on release the page changes if the drag passed half a
 * page or was a fast flick. A Snapper advanced from act then eases the offset back to zero. draw
 * and hit shift each page's x temporarily so the current page sits centered plus the offset, then
 * restore it. Circular mode wraps the ends.
 */
package com.game.hp.diamond.scenes.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;

/**
 * A scrollable list that represents a series of pages.
 */
public class PagedGroup extends Group {
    /**
     * Only actors in this list are drawn and hit-tested, because draw and hit never call the Group
     * versions.
     */
    private final Array pages;
    private final Snapper snapper;
    private final PageDragListener dragListener;
    private final Vector2 tmp;
    /**
     * The scroll methods keep this in 0 to pages.size - 1, but setPage stores any value.
     */
    private int page;
    private int pageWidth;
    private int pageHeight;
    /**
     * Pixel shift of the current page from its resting place: positive while dragged right toward
     * the previous page, negative toward the next.
     */
    private float offset;
    private boolean clipEnabled;
    /**
     * Fraction of drag movement lost beyond the first or last page when not circular; 0.5 halves
     * it and 0 turns it off.
     */
    private float edgeResistance;
    private Rectangle scissorBounds;
    private float halfWidth;
    private boolean circular;
    private float dragStartOffset;

    public PagedGroup() {
        this(480, 800);
    }

    public PagedGroup(int pageWidth, int pageHeight) {
        this(pageWidth, pageHeight, pageWidth, pageHeight);
    }

    public PagedGroup(int pageWidth, int pageHeight, int width, int height) {
        pages = new Array();
        edgeResistance = 0.5F;
        snapper = new Snapper(null);
        dragListener = new PageDragListener(null);
        tmp = new Vector2();
        setSize(width, height);
        setPageSize(pageWidth, pageHeight);
        addListener(dragListener);
    }

    /**
     * Shares the static Rectangle.tmp for the local bounds and reuses scissorBounds across frames;
     * the group must be on a stage.
     */
    private Rectangle computeScissor(Matrix4 transform) {
        Rectangle bounds = Rectangle.tmp;
        bounds.set(0.0F, 0.0F, getWidth(), getHeight());
        if (scissorBounds == null) {
            scissorBounds = new Rectangle();
        }
        ScissorStack.calculateScissors(getStage().getCamera(), 0.0F, 0.0F, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), transform,
                bounds, scissorBounds);
        return scissorBounds;
    }

    private void drawPages(Batch batch, float parentAlpha) {
        // visOffset is the x of the current page's left edge, where halfWidth minus half a page
        // centers it. leftCount and rightCount are the neighbours needed to fill each side: width
        // 480, page 480 and offset 100 give visOffset 100, leftCount 1 and rightCount 0, so the
        // previous page at -380 and the current page at 100 are drawn.
        float visOffset = halfWidth + offset - dragStartOffset;
        int leftCount = (int) Math.ceil(visOffset / pageWidth);
        int rightCount = (int) Math.ceil((getWidth() - visOffset - pageWidth) / pageWidth);
        for (int i = -leftCount; i <= rightCount; ++i) {
            Actor actor = pageAt(page + i);
            if (actor != null) {
                float xp = actor.getX();
                actor.setX(xp + visOffset + pageWidth * i);
                actor.draw(batch, parentAlpha);
                actor.setX(xp);
            }
        }
    }

    private Actor pageAt(int i) {
        if (circular) {
            // Java % keeps the left operand's sign, so -1 in a three-page list stays -1 and is
            // moved to 2. Circular mode needs at least one page, since % 0 throws.
            i = i % pages.size;
            if (i < 0) {
                i += pages.size;
            }
            return (Actor) pages.get(i);
        } else {
            return i < 0 || i >= pages.size ? null : (Actor) pages.get(i);
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int newPage) {
        // The offset is cleared so the switch is instant and the Snapper has nothing to ease.
        page = newPage;
        offset = 0.0F;
    }

    public void setPageSize(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        dragStartOffset = pageWidth * 0.5F;
    }

    public void addPage(Actor page) {
        // The identity check keeps a page from being listed twice.
        if (!pages.contains(page, true)) {
            pages.add(page);
        }
        addActor(page);
    }

    public void setClipping(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    public void act(float delta) {
        super.act(delta);
        snapper.update(delta);
    }

    @Deprecated
    public void addActor(Actor actor) {
        super.addActor(actor);
    }

    public int getPageCount() {
        return pages.size;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public void draw(Batch batch, float parentAlpha) {
        // The group transform is applied so pages draw in local coordinates, and the scissor is
        // computed from that matrix. If pushScissors reports an empty area nothing is drawn. The
        // flush before popScissors renders the batched pages while the clip is still active.
        Matrix4 offsetTransform = computeTransform();
        applyTransform(batch, offsetTransform);
        if (clipEnabled) {
            Rectangle scissorBounds = computeScissor(batch.getTransformMatrix());
            if (ScissorStack.pushScissors(scissorBounds)) {
                drawPages(batch, parentAlpha);
                batch.flush();
                ScissorStack.popScissors();
            }
        } else {
            drawPages(batch, parentAlpha);
        }
        resetTransform(batch);
    }

    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() == Touchable.disabled) {
            return null;
        } else {
            // This places page index at visOffset + pageWidth * (index - page), the spot drawPages
            // uses, so touches land on what is shown. x is shifted before parentToLocalCoordinates
            // so the conversion uses that position. Pages are tried in list order and the first
            // hit wins.
            float deltaOffset = halfWidth + offset - dragStartOffset - pageWidth * page;
            int index = 0;
            for (int count = pages.size; index < count; ++index) {
                Actor actor = (Actor) pages.get(index);
                float xp = actor.getX();
                actor.setX(xp + deltaOffset + pageWidth * index);
                actor.parentToLocalCoordinates(tmp.set(x, y));
                Actor hit = actor.hit(tmp.x, tmp.y, touchable);
                actor.setX(xp);
                if (hit != null) {
                    return hit;
                }
            }
            // With no page hit, a point inside the bounds returns the group itself so empty areas
            // still reach its drag listener, except when touchability is checked and the group is
            // not fully enabled.
            return touchable && getTouchable() != Touchable.enabled ? null : x >= 0.0F && x < getWidth() &&
                    y >= 0.0F && y < getHeight() ? this : null;
        }
    }

    protected void sizeChanged() {
        halfWidth = 0.5F * getWidth();
    }

    /**
     * Eases the offset back to zero after a drag ends.
     */
    private class Snapper {
        /**
         * After 0.4 s offset is set to exactly 0.
         */
        private static final float duration = 0.4F;
        /**
         * Set while a finger is down so easing does not fight the drag; start clears it.
         */
        private boolean stopped;
        private float startOffset;
        private float elapsed;

        private Snapper() {
        }

        Snapper(Object object) {
            this();
        }

        public void start() {
            stopped = false;
            startOffset = PagedGroup.this.offset;
            elapsed = 0.0F;
        }

        public void update(float delta) {
            // Eases from the offset captured by start along sineOut: with startOffset 200, after
            // 0.2 s a = sin(pi/4), about 0.707, and offset is about 59. Once the offset is 0,
            // update does nothing.
            if (!stopped && PagedGroup.this.offset != 0.0F) {
                elapsed += delta;
                if (elapsed >= duration) {
                    PagedGroup.this.offset = 0.0F;
                } else {
                    float a = Interpolation.sineOut.apply(elapsed / duration);
                    PagedGroup.this.offset = (1.0F - a) * startOffset;
                }
            }
        }

        public void stop() {
            stopped = true;
        }
    }

    /**
     * Tracks one pointer's drag, moves the offset with the finger, and keeps recent movement
     * samples for a release velocity. On release it may switch page before the Snapper takes over.
     */
    private class PageDragListener extends DragListener {
        private int sampleIndex;
        /**
         * velocityX and velocityTime form a ring of the last eight x movements and their gaps in
         * ms, written at sampleIndex.
         */
        private final float[] velocityX;
        private float startX;
        private float startOffset;
        private final long[] velocityTime;
        private long lastTime;
        private float lastX;
        /**
         * The button and pointer that began the current touch; -1 after release, so touch ups from
         * other pointers are ignored.
         */
        private int button;
        private int pointer;

        private PageDragListener() {
            velocityX = new float[8];
            velocityTime = new long[8];
        }

        PageDragListener(Object object) {
            this();
        }

        private void scrollNext() {
            if (circular) {
                ++page;
                if (page == pages.size) {
                    page = 0;
                }
                // Adding a page width keeps the picture still. With pageWidth 480 and offset -300
                // the next page was drawn 180 px right of center, and after the switch it is the
                // current page at offset 180, which the Snapper eases to 0.
                offset += pageWidth;
            } else if (page < pages.size - 1) {
                ++page;
                offset += pageWidth;
            }
        }

        private void scrollPrevious() {
            if (circular) {
                --page;
                if (page == -1) {
                    page = pages.size - 1;
                }
                offset -= pageWidth;
            } else if (page > 0) {
                --page;
                offset -= pageWidth;
            }
        }

        private float releaseVelocity() {
            float totalVelocity = 0.0F;
            long totalTime = 0L;
            for (int i = 0; i < velocityX.length; ++i) {
                totalVelocity += velocityX[i];
                totalTime += velocityTime[i];
            }
            // Average speed in px per second over the stored samples, e.g. 120 px over 100 ms
            // gives 1200. When no time has elapsed it returns 0. Slots unused since dragStart hold
            // zeros and add nothing.
            return totalTime == 0L ? 0.0F : totalVelocity / (totalTime / 1000.0F);
        }

        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Only a touch that DragListener accepts stops the Snapper, so the page holds under
            // the finger.
            if (super.touchDown(event, x, y, pointer, button)) {
                snapper.stop();
                this.pointer = pointer;
                this.button = button;
                return true;
            } else {
                return false;
            }
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // super.touchUp calls dragStop first when a drag was under way, so start captures the
            // offset after any page switch.
            super.touchUp(event, x, y, pointer, button);
            if (this.pointer == pointer && this.button == button) {
                snapper.start();
                this.pointer = -1;
                this.button = -1;
            }
        }

        public void dragStart(InputEvent event, float x, float y, int pointer) {
            // Clearing the samples keeps an earlier drag out of this release velocity.
            startX = event.getStageX();
            startOffset = offset;
            for (int i = 0; i < velocityX.length; ++i) {
                velocityX[i] = 0.0F;
                velocityTime[i] = 0L;
            }
            sampleIndex = 0;
            lastX = event.getStageX();
            lastTime = System.currentTimeMillis();
        }

        public void drag(InputEvent event, float x, float y, int pointer) {
            float currentX = event.getStageX();
            float applied = startOffset + (currentX - startX);

            if (!circular && edgeResistance != 0.0F) {
                // maxOffset is the offset at which the first page reaches the current slot, and
                // minOffset is the matching distance toward the last page.
                float maxOffset = (float) page * pageWidth;
                float minOffset = (float) (pages.size - 1 - page) * pageWidth;

                // These two branches cover a drag that starts already past an edge, as during a
                // snap back. With maxOffset 0, startOffset 50 and resistance 0.5, resistanceMax is
                // -100: finger moves down to -100 are halved and bring the offset to 0, and
                // further movement is followed at full speed, so -150 gives -50.
                if (startOffset > maxOffset && edgeResistance < 1.0F) {
                    float resistanceMax = (maxOffset - startOffset) / (1.0F - edgeResistance);
                    if (currentX - startX > resistanceMax) {
                        applied = startOffset + (currentX - startX) * (1.0F - edgeResistance);
                    } else {
                        applied = currentX - startX - resistanceMax + maxOffset;
                    }
                } else if (startOffset < -minOffset && edgeResistance < 1.0F) {
                    float resistanceMin = (-minOffset - startOffset) / (1.0F - edgeResistance);
                    if (currentX - startX < resistanceMin) {
                        applied = startOffset + (currentX - startX) * (1.0F - edgeResistance);
                    } else {
                        applied = currentX - startX - resistanceMin + -minOffset;
                    }
                } else if (applied > maxOffset) {
                    // A drag from inside the range is resisted only past the edge: on page 0 a 100
                    // px drag right gives 50 at resistance 0.5.
                    applied = maxOffset + (applied - maxOffset) * (1.0F - edgeResistance);
                } else if (applied < -minOffset) {
                    applied = -minOffset + (applied + minOffset) * (1.0F - edgeResistance);
                }
            }

            offset = applied;
            velocityX[sampleIndex] = currentX - lastX;
            lastX = currentX;
            long time = System.currentTimeMillis();
            velocityTime[sampleIndex] = time - lastTime;
            lastTime = time;
            // After eight drag events the oldest sample is overwritten.
            sampleIndex = (sampleIndex + 1) % velocityX.length;
        }

        public void dragStop(InputEvent event, float x, float y, int pointer) {
            // A drag past half a page switches page. A shorter drag switches when the finger moved
            // over 30 px and was released faster than 480 px/s the same way, e.g. pageWidth 480,
            // offset -200 and -900 px/s give scrollNext. Otherwise the Snapper eases back.
            if (offset > 0.0F) {
                if (offset > pageWidth * 0.5F) {
                    scrollPrevious();
                } else if (event.getStageX() - startX > 30.0F && releaseVelocity() > 480.0F) {
                    scrollPrevious();
                }
            } else if (offset < 0.0F) {
                if (offset < -pageWidth * 0.5F) {
                    scrollNext();
                } else if (event.getStageX() - startX < -30.0F && releaseVelocity() < -480.0F) {
                    scrollNext();
                }
            }
        }
    }
}
