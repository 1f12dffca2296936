package com.valtabex.reader.core.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * A page turn of PageView. The page loader draws the page to show into the next bitmap; while a
 * page turns, the current bitmap holds the page being left. A turn goes forward (NEXT) or back
 * (PRE), by a drag or a tap, and the callback hears of it once it has completed. A drag that goes
 * back against its direction ends where it began, and no page change is reported.
 */
public abstract class PageAnimation {

    public enum Direction {NONE, NEXT, PRE}

    public interface AnimationCallback {
        boolean hasPrePage();

        boolean hasNextPage();

        void onPageChanged();

        void onAnimationStart();

        void onAnimationEnd();
    }

    protected final int viewWidth;
    protected final int viewHeight;
    private final View view;
    private final AnimationCallback callback;
    private final Scroller scroller;
    // true: the page turns along the height (scroll), false: along the width
    private final boolean vertical;

    protected Bitmap curBitmap;
    protected Bitmap nextBitmap;

    private float startX, startY, touchX, touchY, lastTouch;
    private Direction direction = Direction.NONE;
    // running: the scroller moves the page; turning: a turn has begun and not ended
    boolean running, turning, cancelled;
    private boolean moved, blocked;

    PageAnimation(int width, int height, boolean vertical, View view, AnimationCallback callback) {
        viewWidth = width;
        viewHeight = height;
        this.vertical = vertical;
        this.view = view;
        this.callback = callback;
        scroller = new Scroller(view.getContext(), new LinearInterpolator());
        // RGB_565 has no alpha; pages are drawn opaque over the background color.
        curBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        nextBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    }

    public void setStartPoint(float x, float y) {
        startX = x;
        startY = y;
    }

    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public boolean isRunning() {
        return running;
    }

    public Bitmap getCurBitmap() {
        return curBitmap;
    }

    public Bitmap getNextBitmap() {
        return nextBitmap;
    }

    void swapBitmaps() {
        Bitmap bitmap = curBitmap;
        curBitmap = nextBitmap;
        nextBitmap = bitmap;
    }

    private float along(float x, float y) {
        return vertical ? y : x;
    }

    private int size() {
        return vertical ? viewHeight : viewWidth;
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY(), pos = along(x, y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Finishes a running turn first, so its page change is reported before the new
                // gesture starts.
                abortAnim();
                setStartPoint(x, y);
                setTouchPoint(x, y);
                lastTouch = pos;
                moved = blocked = cancelled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved) {
                    moved = true;
                    // The first move fixes the direction: moving toward smaller x (or y) goes
                    // forward. With no page that way, the whole gesture is blocked.
                    blocked = !begin(pos < along(startX, startY) ? Direction.NEXT : Direction.PRE);
                }
                if (!blocked) {
                    if (pos != lastTouch) {
                        // Follows the latest move: at release, a drag moving against its direction
                        // ends where it began. An equal position keeps the previous value.
                        cancelled = direction == Direction.NEXT ? pos > lastTouch : pos < lastTouch;
                    }
                    lastTouch = pos;
                    setTouchPoint(x, y);
                    view.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // a tap turns forward on the far half of the page and back on the near half
                    blocked = !begin(pos > size() / 2f ? Direction.NEXT : Direction.PRE);
                }
                if (!blocked) {
                    startAnim();
                }
                break;
        }
        return true;
    }

    private boolean begin(Direction direction) {
        this.direction = direction;
        // turning is set only when a page exists in that direction.
        turning = direction == Direction.NEXT ? callback.hasNextPage() : callback.hasPrePage();
        return turning;
    }

    public void startAnim() {
        turning = running = true;
        callback.onAnimationStart();
        // Offset to reach: 0 returns the page, a full size forward is negative, back is positive.
        float target = cancelled ? 0 : direction == Direction.NEXT ? -size() : size();
        int distance = (int) (target - offset());
        scroller.startScroll((int) touchX, (int) touchY, vertical ? 0 : distance, vertical ? distance : 0,
                400 * Math.abs(distance) / size() + 1);
        view.postInvalidate();
    }

    public void scrollAnim() {
        if (running && scroller.computeScrollOffset()) {
            setTouchPoint(scroller.getCurrX(), scroller.getCurrY());
            // finish() runs on the step that leaves the scroller finished.
            if (scroller.isFinished()) {
                finish();
            }
            view.postInvalidate();
        }
    }

    public void abortAnim() {
        if (running) {
            scroller.abortAnimation();
            // Puts the touch point at the turn's end, so the last drawing shows the final
            // position.
            setTouchPoint(scroller.getFinalX(), scroller.getFinalY());
            finish();
        }
    }

    void finish() {
        // turning is cleared first, so draws from here on show nextBitmap alone.
        running = turning = false;
        if (cancelled) {
            // A cancelled turn swaps back, so the page that was left is shown again and no change
            // is reported.
            swapBitmaps();
        } else {
            callback.onPageChanged();
        }
        cancelled = false;
        callback.onAnimationEnd();
    }

    // how far the page has moved from where the turn began: below 0 forward, above 0 back
    private float offset() {
        // E.g. a drag from 900 to 300 gives -600, a forward turn of 600 px.
        return along(touchX, touchY) - along(startX, startY);
    }

    public void draw(Canvas canvas) {
        if (!turning) {
            canvas.drawBitmap(nextBitmap, 0, 0, null);
        } else if (direction == Direction.NEXT) {
            // Offset clamped to [-size, 0]; the edge moves from size to 0. Width 1080 and offset
            // -600 give edge 480.
            drawTurn(canvas, curBitmap, nextBitmap, size() + Math.max(-size(), Math.min(0, offset())));
        } else {
            // Offset clamped to [0, size]; the page turned back to lies before the edge.
            drawTurn(canvas, nextBitmap, curBitmap, Math.min(size(), Math.max(0, offset())));
        }
    }

    /**
     * Draws a turn between two pages that lie side by side, first before and second after the
     * edge (a position along the turn's axis).
     */
    abstract void drawTurn(Canvas canvas, Bitmap first, Bitmap second, float edge);

    public void clear() {
        // Both bitmaps are unusable afterwards; nothing may draw this animation again.
        curBitmap.recycle();
        nextBitmap.recycle();
    }
}
