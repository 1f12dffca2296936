/*
 * Shows a skip countdown in a text view. After start it ticks once per second on the view's
 * message queue, rewrites the text from a format string, and notifies a listener when it reaches
 * zero. A click stops the countdown and notifies the listener at once. The stopped flag, set by
 * stop or by detaching from the window, makes any pending tick return without acting.
 */
package com.valtabex.reader.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.bestnovelteam.reader.novel.R;

public class CountDownView extends AppCompatTextView {
    private int remainingSeconds;
    private CountDownListener listener;
    private boolean stopped = false;
    private boolean counting = false;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 设置开始计时，该方法会重置倒计时时间 */
    public void start(CountDownListener listener) {
        // While a countdown is running, a second start is ignored, so neither the listener nor the
        // click handler is replaced.
        if (counting) return;
        this.listener = listener;
        setOnClickListener(v -> {
            stop();
            if (this.listener != null) {
                this.listener.onCountDownFinished();
            }
        });
        // Starting from 3, ticks at 1, 2, 3 and 4 seconds after start show 3, 2, 1 and 0, and the
        // tick showing 0 calls onCountDownFinished.
        remainingSeconds = 3;
        startCountDown();
    }

    private void startCountDown() {
        counting = true;
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stopped)
                    return;

                setText(getResources().getString(R.string.splash_skip_ad_format, remainingSeconds));
                if (remainingSeconds == 0) {
                    counting = false;
                    if (listener != null)
                        listener.onCountDownFinished();
                } else {
                    // The view becomes visible on the first tick, when the text first shows 3.
                    if (remainingSeconds == 3)
                        setVisibility(VISIBLE);
                    // Reposting before the decrement is fine because the next run happens a second
                    // later and reads the decremented value.
                    CountDownView.this.postDelayed(this, 1000);
                    remainingSeconds--;
                }
            }
        }, 1000);
    }

    /** 停止倒计时 */
    public void stop() {
        this.removeCallbacks(null);
        stopped = true;
        counting = false;
    }

    /** 是否已经停止计时 */
    public boolean isStopped() {
        return stopped;
    }

    @Override
    protected void onDetachedFromWindow() {
        this.removeCallbacks(null);
        stopped = true;
        super.onDetachedFromWindow();
    }

    public interface CountDownListener {
        /** 当倒计时结束 */
        void onCountDownFinished();
    }
}
