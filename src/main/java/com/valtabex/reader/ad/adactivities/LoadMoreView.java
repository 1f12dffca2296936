package com.valtabex.reader.ad.adactivities;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The "load more" row at the end of the feed ad list: a spinner.
 */
public class LoadMoreView extends FrameLayout {

    public LoadMoreView(Context context) {
        super(context);
        // The spinner keeps its own size and is centred in whatever row size the list gives.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
