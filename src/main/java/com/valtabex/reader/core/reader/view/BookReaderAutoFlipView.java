/*
 * Overlay that, while visible, counts down a per-page interval in milliseconds and calls its
 * listener at each expiry to turn the page, while a progress bar fills over the interval. The
 * interval comes from ReaderSettings and is changed in 1000 ms steps from a menu, and opening that
 * menu pauses the countdown. The timer field doubles as the running flag: it is non-null only
 * between startTimer and stopTimer. onFinish restarts the same timer, so page turns repeat until
 * the timer is stopped or the view is hidden.
 */
package com.valtabex.reader.core.reader.view;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.common.util.ToastHelper;
import com.valtabex.reader.core.reader.service.ReaderSettings;

public class BookReaderAutoFlipView extends FrameLayout {
  private CountDownTimer flipTimer;
  private int flipSpeed;
  private ProgressBar progressBar;
  private View menuView;
  private ImageView speedPlusButton;
  private ImageView speedMinusButton;
  private TextView speedText;
  private Animation slideInAnimation;
  private Animation slideOutAnimation;
  private AutoFlipListener autoFlipListener;

  public BookReaderAutoFlipView(@NonNull Context context) {
    super(context);

    initViews();
  }

  public BookReaderAutoFlipView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    initViews();
  }

  public BookReaderAutoFlipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initViews();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public BookReaderAutoFlipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    initViews();
  }

  private void initViews() {
    flipSpeed = ReaderSettings.getInstance().getAutoFlipTime();

    inflate(getContext(), R.layout.view_book_reader_auto_flip, this);

    progressBar = findViewById(R.id.book_reader_auto_flip_progress_bar);

    menuView = findViewById(R.id.book_reader_auto_flip_menu);

    speedPlusButton = findViewById(R.id.book_reader_auto_flip_speed_plus);
    speedPlusButton.setOnClickListener(v -> {
      // Bounds are kept only by updateSpeedViews disabling the buttons: at 15000 the plus button
      // is off, and at 3000 the minus button is off. A new speed is saved at once, but it reaches
      // the countdown only when startTimer next builds a timer, such as when the menu closes.
      flipSpeed += 1000;
      ReaderSettings.getInstance().setAutoFlipTime(flipSpeed);
      updateSpeedViews();
    });

    speedMinusButton = findViewById(R.id.book_reader_auto_flip_speed_minus);
    speedMinusButton.setOnClickListener(v -> {
      flipSpeed -= 1000;
      ReaderSettings.getInstance().setAutoFlipTime(flipSpeed);
      updateSpeedViews();
    });

    speedText = findViewById(R.id.book_reader_auto_flip_speed_text);

    findViewById(R.id.book_reader_auto_flip_speed_quit).setOnClickListener(v -> hide(true));

    updateSpeedViews();

    slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
    slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
    slideOutAnimation.setDuration(200);
  }

  private void updateSpeedViews() {
    speedPlusButton.setEnabled(flipSpeed < 15000);
    speedMinusButton.setEnabled(flipSpeed > 3000);
    // The speed is shown in whole seconds, so 7000 ms shows "7".
    speedText.setText(String.valueOf(flipSpeed / 1000));
  }

  public void show() {
    this.setVisibility(VISIBLE);

    startTimer();
  }

  public void startTimer() {
    // Both guards matter. A hidden view never counts down, and a second call while running does
    // not create a second timer.
    if (isShowing() && !isTimerRunning()) {
      progressBar.setProgress(0);
      progressBar.setMax(flipSpeed);

      flipTimer = new CountDownTimer(flipSpeed, 50) {
        @Override
        public void onTick(long millisUntilFinished) {
          // Elapsed time fills the bar. For example, a speed of 5000 with 3000 left gives progress
          // 2000 of 5000.
          progressBar.setProgress(flipSpeed - (int) millisUntilFinished);
        }

        @Override
        public void onFinish() {
          // State is re-checked before flipping, so a flip happens only while the view is visible
          // and a timer is still held.
          if (isShowing() && isTimerRunning()) {
            progressBar.setProgress(flipSpeed);

            if (autoFlipListener != null) {
              autoFlipListener.onAutoFlip();
            }

            if (flipTimer != null) {
              // Restarting the same timer object reuses the interval it was created with.
              flipTimer.start();
            }
          }
        }
      };

      flipTimer.start();
    }
  }

  public void stopTimer() {
    if (isShowing() && isTimerRunning()) {
      flipTimer.cancel();
      // Nulling the field is what makes isTimerRunning report false afterwards.
      flipTimer = null;
    }
  }

  public void restartTimer() {
    stopTimer();

    startTimer();
  }

  public void hide(boolean showTip) {
    // The timer is stopped before the visibility change because stopTimer ignores a hidden view.
    stopTimer();

    menuView.setVisibility(GONE);

    this.setVisibility(GONE);

    if (showTip) {
      ToastHelper.showToast(getContext().getString(R.string.reader_auto_flip_quit));
    }
  }

  public void toggleMenu() {
    if (isShowing()) {
      if (isMenuShown()) {
        // Closing the menu resumes counting with a fresh timer at the current speed, while opening
        // it pauses counting.
        menuView.startAnimation(slideOutAnimation);
        menuView.setVisibility(GONE);

        startTimer();
      } else {
        menuView.setVisibility(VISIBLE);
        menuView.startAnimation(slideInAnimation);

        stopTimer();
      }
    }
  }

  public boolean isTimerRunning() {
    return flipTimer != null;
  }

  public boolean isShowing() {
    return this.getVisibility() == VISIBLE;
  }

  public boolean isMenuShown() {
    return isShowing() && menuView.getVisibility() == VISIBLE;
  }

  public void setOnAutoFlipChangedListener(AutoFlipListener listener) {
    autoFlipListener = listener;
  }

  public interface AutoFlipListener {
    void onAutoFlip();
  }
}
