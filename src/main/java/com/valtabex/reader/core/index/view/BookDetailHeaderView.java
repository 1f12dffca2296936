/*
 * Fills the book detail header from its inflated layout: cover, title, author, serial state,
 * update time and two category labels that open a tag book list when tapped. Every constructor
 * inflates the layout and wires the label click listeners. setBookMajorCate stores the category
 * ids in fields that those listeners read at click time, so a tap always uses the latest ids. The
 * other setters look up their child view by id on each call.
 */
package com.valtabex.reader.core.index.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.common.util.DateTimeUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.core.index.activity.TagBookListActivity;

public class BookDetailHeaderView extends RelativeLayout {
    private TextView majorCateView;
    private TextView minorCateView;
    private ImageView coverView;

    private String majorCateId;
    private String minorCateId;

    public BookDetailHeaderView(Context context) {
        super(context);
        initViews();
    }

    public BookDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BookDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BookDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout's children directly, so
        // findViewById here and in the setters finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_book_detail_header, this);

        majorCateView = (TextView) findViewById(R.id.book_detail_major_cate);
        majorCateView.setOnClickListener(v -> {
            getContext().startActivity(TagBookListActivity.createIntent(getContext(), majorCateId));
        });

        minorCateView = (TextView) findViewById(R.id.book_detail_minor_cate);
        minorCateView.setOnClickListener(v -> {
            getContext().startActivity(TagBookListActivity.createIntent(getContext(), minorCateId));
        });

        coverView = (ImageView) findViewById(R.id.book_detail_image);
        // The transition name set next is the key that shared-element transitions match on. It is
        // only set on Lollipop and later, where the API exists.
        ViewCompat.setElevation(coverView, 15.0F);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            coverView.setTransitionName("BookCommonImage");
        }
    }

    public void setBookCover(String cover) {
        ImageLoader.loadImage(getContext(), cover, coverView);
    }

    public void setBookTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.book_detail_name);
        textView.setText(title);
    }

    public void setBookMajorCate(String majorCate, String majorCateText, String majorCateAlternative, String majorCateTextAlternative, String minorCate, String minorCateText, String minorCateAlternative, String minorCateTextAlternative) {
        // Each id falls back to its alternative when empty. Each label text is chosen by the same
        // test on the primary id, so an id and its label always come from the same pair. Example:
        // majorCate empty with alternative "a" and alternative text "A" gives id "a" labelled "A".
        majorCateId = !TextUtils.isEmpty(majorCate) ? majorCate : majorCateAlternative;
        majorCateText = TextUtils.isEmpty(majorCate) ? majorCateTextAlternative : majorCateText;
        minorCateId = !TextUtils.isEmpty(minorCate) ? minorCate : minorCateAlternative;
        minorCateText = TextUtils.isEmpty(minorCate) ? minorCateTextAlternative : minorCateText;
        // A minor category equal to the major one is cleared so the same tag is not shown twice;
        // for example, major "a" and minor fallback "a" hide the minor label.
        if (majorCateId != null && majorCateId.equals(minorCateId)) {
            minorCateId = null;
        }

        // A label is shown only when its id is non-empty, so text without an id is never
        // displayed.
        if (TextUtils.isEmpty(majorCateId)) {
            majorCateView.setVisibility(GONE);
        } else {
            majorCateView.setVisibility(VISIBLE);
            majorCateView.setText(majorCateText);
        }
        if (TextUtils.isEmpty(minorCateId)) {
            minorCateView.setVisibility(GONE);
        } else {
            minorCateView.setVisibility(VISIBLE);
            minorCateView.setText(minorCateText);
        }
    }

    public void setBookSerial(boolean serial) {
        TextView textView = (TextView) findViewById(R.id.book_detail_state);
        textView.setText(serial ? getContext().getString(R.string.common_book_serial_doing) : getContext().getString(R.string.common_book_serial_done));
    }

    public void setBookAuthor(String author) {
        TextView textView = (TextView) findViewById(R.id.book_detail_author);
        textView.setText(author);
    }

    public void setBookUpdateTime(String time) {
        TextView textView = (TextView) findViewById(R.id.book_detail_update_time);
        // The time string goes to DateTimeUtil with the pattern yyyy-MM-dd; the relative time it
        // returns is placed into the update-time format string.
        textView.setText(getContext().getString(R.string.common_update_time_format, DateTimeUtil.getRelativeTime(time, "yyyy-MM-dd")));
    }
}
