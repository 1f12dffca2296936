package com.duapps.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * A base class for showing a video. The layout holding the video is passed to the
 * {@code VideoListener} provided in the constructor.
 */
public abstract class VideoContainer {
    /*
     * The video listener provided in the constructor.
     */
    @NonNull
    final VideoListener listener;
    /**
     * Created in the constructor so that subclasses can add views to it in buildLayout.
     */
    final RelativeLayout layout;
    /**
     * Null unless assigned. VideoInterstitial sends its failure broadcast only when this is set.
     */
    @Nullable
    Long broadcastId;
    final Context context;

    /**
     * The listener is required and checked. The context is used right away to build the layout.
     */
    protected VideoContainer(Context context, @NonNull VideoListener videoListener) {
        Checks.checkNotNull(videoListener);

        this.context = context;
        this.broadcastId = null;
        this.listener = videoListener;
        this.layout = new RelativeLayout(this.context);
    }

    /**
     * Adds the video view to the layout and passes the layout to the listener as the content view.
     */
    public void buildLayout() {
        VideoView videoView = createVideoView();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Index 0 places the video beneath views added later, such as a close button.
        layout.addView(videoView, 0, layoutParams);

        // The listener gets the layout once the video is attached; subclasses add their own views
        // after this call returns.
        listener.onSetContentView(layout);
    }

    /**
     * Build the view to display the video.
     *
     * @return a video view playing the video.
     */
    protected abstract VideoView createVideoView();

    /**
     * An interface to interact with a video displayed in a view.
     */
    public interface VideoListener {
        /**
         * Called to allow the content view to be set.
         *
         * @param contentView The view that should be set as the content view.
         */
        void onSetContentView(View contentView);

        /**
         * Called when a video has completed or the user asked to close it.
         */
        void onCloseRequested();
    }
}
