/*
 * Plays an interstitial video from the "video_url" extra. The constructor builds the VideoView and
 * wires its completion and error listeners. buildLayout() places the video through the base class,
 * adds a hidden 50 dp close button aligned right, and starts playback. The button appears only
 * after playback completes or fails. Completion and a button tap both ask the listener to close,
 * while an error broadcasts an interstitial failure when a broadcast id is set.
 */
package com.duapps.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.duapps.ad.mraid.interstitial.MraidBaseBroadcastReceiver;

/**
 * A class encapsulating a video used for an interstitial. The {@code buildLayout()}
 * method constructs the layout with a close button and starts the video.
 */
public final class VideoInterstitial extends VideoContainer {
    private ImageButton closeButton;
    private int padding;
    private int closeSize;
    private final VideoView videoView;

    public VideoInterstitial(Context context, Bundle extras, VideoListener videoListener) {
        super(context, videoListener);

        videoView = new VideoView(context);
        // closeButton is only created in buildLayout(); these callbacks can use it because
        // playback starts only at the end of buildLayout(), after the button exists.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                closeButton.setVisibility(View.VISIBLE);
                listener.onCloseRequested();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                closeButton.setVisibility(View.VISIBLE);
                // broadcastId starts null in VideoContainer, so the failure broadcast is sent only
                // once it has been assigned.
                if (broadcastId != null) {
                    MraidBaseBroadcastReceiver.broadcastAction(context, broadcastId,
                            "com.duapps.action.interstitial.fail");
                }
                // Returning false makes MediaPlayer call the completion listener as well, which
                // then requests the close.
                return false;
            }
        });


        videoView.setVideoPath(extras.getString("video_url"));
    }


    @Override
    public void buildLayout() {
        super.buildLayout();

        closeSize = CommonUtils.dp2px(context, 50.0F);
        padding = CommonUtils.dp2px(context, 8.0F);

        closeButton = new ImageButton(context);

        StateListDrawable states = new StateListDrawable();
        Drawable closeDrawable = context.getResources().getDrawable(R.drawable.close_dark);
        // Both states use the same drawable, so the button looks the same whether or not it is
        // pressed.
        states.addState(new int[]{-android.R.attr.state_pressed}, closeDrawable);
        states.addState(new int[]{android.R.attr.state_pressed}, closeDrawable);

        closeButton.setImageDrawable(states);
        closeButton.setBackgroundDrawable(null);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseRequested();
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(closeSize, closeSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(padding, 0, padding, 0);
        layout.addView(closeButton, layoutParams);
        // Hide the close button until playback completes or fails.
        closeButton.setVisibility(View.GONE);
        videoView.start();
    }

    @Override
    protected VideoView createVideoView() {
        return videoView;
    }
}
