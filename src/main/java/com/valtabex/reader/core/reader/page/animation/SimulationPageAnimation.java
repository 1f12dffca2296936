package com.valtabex.reader.core.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The earlier page folds over at the edge like paper: its back, mirrored and shaded, lies over it
 * up to the edge, and the later page shows beyond.
 */
public class SimulationPageAnimation extends CancelableAnimation {

    public SimulationPageAnimation(int width, int height, View view, AnimationCallback callback) {
        super(width, height, false, view, callback);
    }

    @Override
    void drawTurn(Canvas canvas, Bitmap first, Bitmap second, float edge) {
        canvas.save();
        // The earlier page is shown left of the edge and the later page right of it.
        canvas.clipRect(0, 0, edge, viewHeight);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.restore();
        canvas.save();
        canvas.clipRect(edge, 0, viewWidth, viewHeight);
        canvas.drawBitmap(second, 0, 0, null);
        canvas.restore();
        canvas.save();
        // Mirroring first about x = edge puts its back at 2*edge - viewWidth up to 2*edge. With
        // width 1000 and edge 700, the back fills 400 to 700. The start is clamped at 0.
        canvas.clipRect(Math.max(0, 2 * edge - viewWidth), 0, edge, viewHeight);
        canvas.scale(-1, 1, edge, 0);
        canvas.drawBitmap(first, 0, 0, null);
        // Within this clip the colour darkens only the folded-back strip.
        canvas.drawColor(0x40000000);
        canvas.restore();
    }
}
