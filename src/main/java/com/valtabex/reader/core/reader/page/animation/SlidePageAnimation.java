/*
 * Draws a horizontal slide at edge: the earlier page is shifted left so its right border sits on
 * edge, and the later page starts there.
 */
package com.valtabex.reader.core.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Both pages slide sideways together. */
public class SlidePageAnimation extends CancelableAnimation {

    public SlidePageAnimation(int width, int height, View view, AnimationCallback callback) {
        super(width, height, false, view, callback);
    }

    @Override
    void drawTurn(Canvas canvas, Bitmap first, Bitmap second, float edge) {
        // With edge 300 on a 1080-wide view, first spans -780 to 300 and second starts at 300.
        canvas.drawBitmap(first, edge - viewWidth, 0, null);
        canvas.drawBitmap(second, edge, 0, null);
    }
}
