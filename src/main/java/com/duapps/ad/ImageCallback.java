/*
 * Receives the outcome of an image load: either a decoded bitmap or a failure with no detail.
 */
package com.duapps.ad;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onSuccess(Bitmap bitmap);

    void onFailure();
}
