// Stand-in for the DU ad SDK's MraidCloseableLayout, the layout around a full-screen MRAID ad: a tap
// on it (outside the ad's own views) tells the listener to close.
package com.duapps.ad.mraid.banner.utils;

import android.content.Context;
import android.widget.FrameLayout;

public class MraidCloseableLayout extends FrameLayout {
    public MraidCloseableLayout(Context context) {
        super(context);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        setOnClickListener(v -> listener.onClose());
    }

    public interface OnCloseListener {
        void onClose();
    }
}
