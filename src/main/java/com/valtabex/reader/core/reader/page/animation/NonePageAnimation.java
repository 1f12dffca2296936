/*
 * Turns the page with no motion: startAnim begins the scroll and aborts it at once, so the turn
 * completes within that one call.
 */
package com.valtabex.reader.core.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** The page changes at once, without motion. */
public class NonePageAnimation extends CancelableAnimation {

    public NonePageAnimation(int width, int height, View view, AnimationCallback callback) {
        super(width, height, false, view, callback);
    }

    @Override
    public void startAnim() {
        super.startAnim();
        // A running scroll is aborted and finish() reports the page change.
        abortAnim();
    }

    @Override
    void drawTurn(Canvas canvas, Bitmap first, Bitmap second, float edge) {
        canvas.drawBitmap(nextBitmap, 0, 0, null);
    }
}
