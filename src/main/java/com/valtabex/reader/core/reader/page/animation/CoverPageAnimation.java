package com.valtabex.reader.core.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** The earlier page slides over the later one, which stays in place. */
public class CoverPageAnimation extends CancelableAnimation {

    public CoverPageAnimation(int width, int height, View view, AnimationCallback callback) {
        super(width, height, false, view, callback);
    }

    @Override
    void drawTurn(Canvas canvas, Bitmap first, Bitmap second, float edge) {
        canvas.drawBitmap(second, 0, 0, null);
        // First is shifted so only the part before the edge shows: width 1080 and edge 400 put it
        // at x -680.
        canvas.drawBitmap(first, edge - viewWidth, 0, null);
    }
}
