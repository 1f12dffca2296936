/*
 * Frame that adds a Lottie animation layout under itself after its XML content is inflated, plays
 * it then, and tries to play it again on each attach to a window. The animation field is set only
 * in onFinishInflate, which Android calls only for XML inflation. A LoadingView built in code
 * therefore keeps it null, and its helpers do nothing.
 */
package com.valtabex.reader.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bestnovelteam.reader.novel.R;

public class LoadingView extends FrameLayout {

    private LottieAnimationView animationView;

    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With this frame as root, inflate attaches the layout and returns the frame, so the
        // lookup searches its children.
        View view = inflater.inflate(R.layout.view_logo_animation, this);
        animationView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        startAnimation();
    }

    /**
     * Restarts the animation when the view is reattached. Start and stop are both skipped while
     * isAnimating() is true.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    private void startAnimation() {
        // The isAnimating guard means the calls from onFinishInflate and onAttachedToWindow invoke
        // playAnimation only once while it keeps running.
        if (animationView != null && !animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

    private void stopAnimation() {
        if (animationView != null && !animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }
}
