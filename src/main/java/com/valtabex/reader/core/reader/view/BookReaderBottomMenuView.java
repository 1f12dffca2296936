/*
 * Bottom reader menu bar that inflates its own layout, slides in and out on toggleVisibility, and
 * exposes setters so the host can attach click handlers to its buttons. A seek bar tracks position
 * within a range set by setSeekBarMax. Dragging updates a 1-based "current/total" label live and
 * reports the final position to ChapterSeekListener only when the finger lifts. The night button's
 * label and icon follow ReaderSettings, and they must be refreshed with updateNightButton after
 * the mode changes.
 */
package com.valtabex.reader.core.reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.common.view.SubscribeView;
import com.valtabex.reader.core.reader.service.ReaderSettings;

import java.util.Locale;

public class BookReaderBottomMenuView extends LinearLayout {
  private SubscribeView subscribeView;

  private Animation slideInAnimation;
  private Animation slideOutAnimation;

  private TextView currentChapterText;
  private TextView pageProgressText;
  private SeekBar seekBar;

  private TextView nightButton;

  private ChapterSeekListener chapterListener;

  public BookReaderBottomMenuView(Context context) {
    super(context);

    initViews();
  }

  public BookReaderBottomMenuView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    initViews();
  }

  public BookReaderBottomMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initViews();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public BookReaderBottomMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    initViews();
  }

  private void initViews() {
    setOrientation(VERTICAL);

    // The layout is inflated into this view, so every findViewById below searches the bar's own
    // children.
    inflate(getContext(), R.layout.view_book_reader_bottom_bar, this);

    subscribeView = findViewById(R.id.subscribe_view);
    subscribeView.setMode(false);

    slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
    slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
    // Only the hide animation is shortened, to 200 ms; the show animation keeps the duration set
    // in its resource.
    slideOutAnimation.setDuration(200);

    currentChapterText = findViewById(R.id.book_reader_bottom_bar_current_chapter);

    pageProgressText = findViewById(R.id.book_reader_bottom_bar_page_progress_text);

    seekBar = findViewById(R.id.book_reader_bottom_bar_seek_bar);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Converts 0-based progress to 1-based text. For example, max 19 and progress 0 show
        // "1/20".
        pageProgressText.setText(String.format(Locale.getDefault(), "%1$d/%2$d", progress + 1, seekBar.getMax() + 1));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        if (chapterListener != null) {
          chapterListener.onChapterSelected(seekBar.getProgress());
        }
      }
    });

    nightButton = findViewById(R.id.book_reader_bottom_bar_night);

    updateNightButton();
  }


  public void updateNightButton() {
    // The button shows the opposite of the current mode: the day label and icon in night mode, and
    // the night ones otherwise.
    if (ReaderSettings.getInstance().isNightMode()) {
      nightButton.setText(R.string.reader_bottom_bar_day);

      Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ico_reader_bottom_daytime);
      nightButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    } else {
      nightButton.setText(R.string.reader_bottom_bar_night);

      Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ico_reader_bottom_night);
      nightButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }
  }

  public void refreshSubscribeView(){
    if(subscribeView != null){
      subscribeView.refresh();
    }
  }

  public void setSubscribeViewOnClickListener(@Nullable View.OnClickListener listener) {
    subscribeView.setOnClickListener(listener);
  }

  /**
   * Each of these setters looks its button up by id at call time, and passing null clears the
   * handler.
   */
  public void setLastChapterOnClickListener(@Nullable View.OnClickListener listener) {
    findViewById(R.id.book_reader_bottom_bar_last_chapter).setOnClickListener(listener);
  }

  public void setNextChapterOnClickListener(@Nullable View.OnClickListener listener) {
    findViewById(R.id.book_reader_bottom_bar_next_chapter).setOnClickListener(listener);
  }

  public void setCatalogOnClickListener(@Nullable View.OnClickListener listener) {
    findViewById(R.id.book_reader_bottom_bar_catalog).setOnClickListener(listener);
  }

  public void setSourceOnClickListener(@Nullable View.OnClickListener listener) {
    findViewById(R.id.book_reader_bottom_bar_sources).setOnClickListener(listener);
  }

  public void setSettingOnClickListener(@Nullable View.OnClickListener listener) {
    findViewById(R.id.book_reader_bottom_bar_setting).setOnClickListener(listener);
  }

  public void setListenOnClickListener(@Nullable View.OnClickListener listener) {
    findViewById(R.id.book_reader_bottom_bar_listen).setOnClickListener(listener);
  }

  public void setNightModeOnClickListener(@Nullable View.OnClickListener listener) {
    nightButton.setOnClickListener(listener);
  }

  public void toggleVisibility() {
    if (getVisibility() == VISIBLE) {
      // The slide-out is started before the view is set GONE. On show, visibility is set first so
      // the slide-in runs on a visible view.
      startAnimation(slideOutAnimation);

      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);

      startAnimation(slideInAnimation);
    }
  }

  public void setSeekBarMax(int max, boolean isLocalTxt) {
    seekBar.setVisibility(VISIBLE);

    // Takes a count and stores the last index, so 20 gives max 19, and 0 or a negative count
    // clamps to 0. Progress resets to 0, and dragging is allowed only for local text books.
    max = Math.max(0, max - 1);

    seekBar.setMax(max);
    seekBar.setProgress(0);
    seekBar.setEnabled(isLocalTxt);
  }

  public void setSeekBarProgress(int progress) {
    // Moves the thumb without notifying ChapterSeekListener, though the label still updates
    // through onProgressChanged when the value changes.
    seekBar.setProgress(progress);
  }

  public void setChapter(String chapter) {
    currentChapterText.setText(chapter);
  }

  public void setOnChapterChangedListener(ChapterSeekListener listener) {
    chapterListener = listener;
  }

  /**
   * Receives the seek bar's 0-based progress at the end of a drag.
   */
  public interface ChapterSeekListener {
    void onChapterSelected(int chapterProgress);
  }
}
