// Stand-in for the DU ad SDK's offer wall loading view. States: 0 loaded (hidden), 1 loading,
// 2 failed (tap to retry).
package com.duapps.ad.offerwall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.duapps.ad.R;

public class LoadingView extends TextView {
    private int state;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getState() {
        return state;
    }

    public void setLoadingState(int state) {
        this.state = state;
        setVisibility(state == 0 ? GONE : VISIBLE);
        setText(state == 2 ? R.string.duapps_ad_retry : R.string.duapps_ad_loading);
    }
}
