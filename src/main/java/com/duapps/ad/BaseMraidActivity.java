package com.duapps.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.duapps.ad.mraid.banner.utils.MraidCloseableLayout;

/**
 * Base full-screen activity that wraps its content view in an MraidCloseableLayout and
 * reads its broadcast identifier from the launching intent.
 */
public abstract class BaseMraidActivity extends Activity {
    /**
     * The MraidCloseableLayout for this {@code BaseMraidActivity}.
     */
    @Nullable
    public MraidCloseableLayout closeableLayout;

    /**
     * This {@code BaseMraidActivity}'s broadcast identifier, if one was passed in.
     */
    @Nullable
    public Long broadcastIdentifier;

    protected BaseMraidActivity() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get this activity's extras
        Intent intent = getIntent();
        // Checking hasExtra first keeps a missing identifier as null rather than the -1 default,
        // so an absent identifier can be told apart from a passed one.
        broadcastIdentifier = intent.hasExtra("broadcastIdentifier")
                ? intent.getLongExtra("broadcastIdentifier", -1) : null;

        // requestWindowFeature must run before setContentView below, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Called during onCreate while closeableLayout is still unassigned, so subclasses must not
        // rely on it here.
        View contentView = createContentView();

        closeableLayout = new MraidCloseableLayout(this);
        // Closing through the layout finishes this activity.
        closeableLayout.setOnCloseListener(new MraidCloseableLayout.OnCloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        closeableLayout.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        setContentView(closeableLayout);
    }

    @Override
    public void onDestroy() {
        // closeableLayout stays null if onCreate never reached its assignment.
        if (closeableLayout != null) {
            closeableLayout.removeAllViews();
        }

        super.onDestroy();
    }

    /**
     * Creates the content view to be attached to the Activity inside its closeable layout.
     *
     * @return the content view to be attached to the Activity and to this Activity's closeable layout
     */
    public abstract View createContentView();
}
