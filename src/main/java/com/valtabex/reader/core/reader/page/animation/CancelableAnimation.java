package com.valtabex.reader.core.reader.page.animation;

import android.view.View;

/**
 * A page turn that keeps the page on show while the loader draws the page it turns to.
 */
public abstract class CancelableAnimation extends PageAnimation {

    CancelableAnimation(int width, int height, boolean vertical, View view, AnimationCallback callback) {
        super(width, height, vertical, view, callback);
    }

    /** The page on show becomes the page that the coming turn leaves. */
    public void cancel() {
        // The page on show moves into curBitmap, so the loader can draw into nextBitmap without
        // changing the screen.
        swapBitmaps();
    }
}
