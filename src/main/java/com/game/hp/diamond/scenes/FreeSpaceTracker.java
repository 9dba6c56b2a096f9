/*
 * Splits the 480 by 800 screen into the rectangles left uncovered after subtracting a set of
 * rectangles, then fills them with FadeOverlay drawing. subtract rebuilds the list from scratch on
 * each call, so draw shows whatever the latest call left.
 */
package com.game.hp.diamond.scenes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

/**
 * Tracks the parts of the 480x800 screen that the given rectangles leave uncovered.
 */
public class FreeSpaceTracker extends FadeOverlay {
    private Array<Rectangle> freeRects = new Array<>(false, 16);

    public FreeSpaceTracker() {
        super();
    }

    public FreeSpaceTracker(float alpha) {
        super(alpha);
    }

    /**
     * Each input rectangle is cut from every current free rectangle. Pieces made for one input
     * wait in overlap and join the list only after the inner loop, so that loop never revisits
     * them. An empty array leaves the whole screen free.
     */
    public void subtract(Rectangle[] rects) {
        freeRects.clear();
        freeRects.add(new Rectangle(0, 0, 480, 800));

        Array<Rectangle> overlap = new Array<>();

        for (Rectangle rect : rects) {
            int n = freeRects.size;
            for (int j = 0; j < n; j++) {
                Rectangle freeRect = freeRects.get(j);

                float fl = freeRect.x;
                float fb = freeRect.y;
                float fw = freeRect.width;
                float fh = freeRect.height;
                float fr = fl + fw;
                float ft = fb + fh;

                float rl = rect.x;
                float rb = rect.y;
                float rw = rect.width;
                float rh = rect.height;
                float rr = rl + rw;
                float rt = rb + rh;

                // Strict comparisons mean rectangles that only share an edge leave the free
                // rectangle whole.
                if (rl < fr && rr > fl && rb < ft && rt > fb) {
                    // Replace the covered free rectangle by the parts around the overlap
                    freeRects.removeIndex(j);
                    n--;
                    j--;

                    // The input is clipped to the free rectangle before cutting.
                    if (rl < fl) {
                        rw = rr - fl;
                        rl = fl;
                    }
                    if (rr > fr) {
                        rw = fr - rl;
                        rr = fr;
                    }
                    if (rb < fb) {
                        rh = rt - fb;
                        rb = fb;
                    }
                    if (rt > ft) {
                        rh = ft - rb;
                        rt = ft;
                    }

                    // Add remaining fragments
                    if (rb > fb) {
                        // Top and bottom strips span the full width and side strips only the
                        // clipped height, so the pieces never overlap. E.g. cutting (100, 200, 50,
                        // 50) from the full screen leaves (0, 0, 480, 200), (0, 250, 480, 550),
                        // (0, 200, 100, 50) and (150, 200, 330, 50).
                        overlap.add(new Rectangle(fl, fb, fw, rb - fb));
                    }
                    if (rt < ft) {
                        overlap.add(new Rectangle(fl, rt, fw, ft - rt));
                    }
                    if (rl > fl) {
                        overlap.add(new Rectangle(fl, rb, rl - fl, rh));
                    }
                    if (rr < fr) {
                        overlap.add(new Rectangle(rr, rb, fr - rr, rh));
                    }
                }
            }

            freeRects.addAll(overlap);
            overlap.clear();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        beginDraw(batch, parentAlpha);
        // One fill per free rectangle, all within a single begin/end pair.
        for (Rectangle rect : freeRects) {
            fillRect(rect.x, rect.y, rect.width, rect.height);
        }
        endDraw(batch);
    }
}
