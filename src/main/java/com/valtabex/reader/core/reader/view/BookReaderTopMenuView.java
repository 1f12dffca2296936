/*
 * A top bar for the reader screen that inflates its title-bar layout into itself and slides in
 * from the top or out again when toggled. Every constructor runs the same setup, which loads both
 * animations once and makes the left image ask the hosting reader activity to confirm exit. The
 * download, bookmark, cover and auto buttons get their click handlers from the caller through the
 * setter methods.
 */
package com.valtabex.reader.core.reader.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;

public class BookReaderTopMenuView extends LinearLayout {

	private Animation showAnimation;

	private Animation hideAnimation;

	public BookReaderTopMenuView(Context context) {
		super(context);
		initViews();
	}

	public BookReaderTopMenuView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public BookReaderTopMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	@RequiresApi(api = 21)
	public BookReaderTopMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	private void initViews() {
		// Inflating with this view as root attaches the layout as this view's children, which is
		// why the findViewById calls here and in the setters find the buttons.
		inflate(getContext(), R.layout.view_book_reader_title_bar, this);
		showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_in);
		hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_out);
		// Only the hide animation's duration is overridden, to 200 ms; the show animation keeps
		// whatever duration its resource defines.
		hideAnimation.setDuration(200);
		// The cast requires the view to be created with a BookReaderActivity context; any other
		// context fails with ClassCastException when the image is tapped.
		findViewById(R.id.book_reader_title_bar_left_image).setOnClickListener(v -> ((BookReaderActivity) getContext()).confirmExit());
	}

	public void toggle() {
		// INVISIBLE counts as hidden as well, so from INVISIBLE a toggle shows the bar.
		if (getVisibility() == View.VISIBLE) {
			startAnimation(hideAnimation);
			setVisibility(View.GONE);
		} else {
			// The bar becomes visible before the slide-in starts, because a GONE view is not drawn
			// and the animation would not be seen.
			setVisibility(View.VISIBLE);
			startAnimation(showAnimation);
		}
	}

	public void setDownloadOnClickListener(View.OnClickListener listener){
		findViewById(R.id.book_reader_title_bar_download).setOnClickListener(listener);
	}

	public void setBookmarkOnClickListener(View.OnClickListener listener){
		findViewById(R.id.book_reader_title_bar_bookmark).setOnClickListener(listener);
	}

	public void setCoverOnClickListener(View.OnClickListener listener){
		findViewById(R.id.book_reader_title_bar_cover).setOnClickListener(listener);
	}

	public void setAutoOnClickListener(View.OnClickListener listener){
		findViewById(R.id.book_reader_title_bar_auto).setOnClickListener(listener);
	}

}
