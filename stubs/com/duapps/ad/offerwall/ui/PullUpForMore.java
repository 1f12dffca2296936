// Stand-in for the DU ad SDK's offer wall list footer. States: 0 pull up for more, 2 loading,
// 3 no more ads.
package com.duapps.ad.offerwall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.duapps.ad.R;

public class PullUpForMore extends TextView {
    private int options;

    public PullUpForMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getFooterViewOptions() {
        return options;
    }

    public void setFooterViewOptions(int options) {
        this.options = options;
        setText(options == 2 ? R.string.duapps_ad_loading
                : options == 3 ? R.string.duapps_ad_no_more : R.string.duapps_ad_pull_up);
    }
}
