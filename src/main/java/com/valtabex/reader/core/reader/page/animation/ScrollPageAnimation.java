package com.valtabex.reader.core.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The text scrolls up and down between the page's header and footer (marginHeight high each),
 * one page per drag.
 */
public class ScrollPageAnimation extends CancelableAnimation {
    private final int marginHeight;

    public ScrollPageAnimation(int width, int height, int marginWidth, int marginHeight, View view,
                               AnimationCallback callback) {
        super(width, height, true, view, callback);
        this.marginHeight = marginHeight;
    }

    /** Drops a turn in progress without reporting it. */
    public void reset() {
        running = turning = cancelled = false;
    }

    @Override
    void drawTurn(Canvas canvas, Bitmap first, Bitmap second, float edge) {
        // nextBitmap is drawn unclipped first, so the header and footer bands show it; only the
        // text area between the two margins scrolls.
        canvas.drawBitmap(nextBitmap, 0, 0, null);
        canvas.save();
        canvas.clipRect(0, marginHeight, viewWidth, viewHeight - marginHeight);
        // first ends at edge and second starts there: with height 800 and edge 300, first covers
        // -500 to 300 and second 300 to 1100.
        canvas.drawBitmap(first, 0, edge - viewHeight, null);
        canvas.drawBitmap(second, 0, edge, null);
        canvas.restore();
    }
}
