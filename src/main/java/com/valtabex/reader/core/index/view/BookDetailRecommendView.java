/*
 * Shows a labelled section of up to four recommended books in fixed slots of its inflated layout,
 * plus a "more" control whose visibility and click handling the caller sets. setData resets the
 * section, then fills one BookDetailRecommendBookView per book. Each filled slot gets a click
 * listener that opens the book detail screen, with a shared-element transition on the cover when
 * the context is an Activity.
 */
package com.valtabex.reader.core.index.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.index.domian.BookInfo;

import java.util.List;

public class BookDetailRecommendView extends LinearLayout {
    public BookDetailRecommendView(Context context) {
        super(context);
        initView();
    }

    public BookDetailRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookDetailRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BookDetailRecommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Orientation is set before inflating so the layout's children stack vertically inside
        // this view.
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.view_book_detail_recommend, this);
    }

    public void setLabel(String label) {
        TextView textView = (TextView) findViewById(R.id.book_detail_recommend_label);
        textView.setText(label);
    }

    public void setData(List<BookInfo> list) {
        // Everything is hidden first, so slots filled by an earlier call do not linger when the
        // new list is shorter; a null or empty list leaves the whole section hidden.
        setVisibility(GONE);
        findViewById(R.id.book_detail_recommend_1).setVisibility(GONE);
        findViewById(R.id.book_detail_recommend_2).setVisibility(GONE);
        findViewById(R.id.book_detail_recommend_3).setVisibility(GONE);
        findViewById(R.id.book_detail_recommend_4).setVisibility(GONE);
        if (list == null || list.isEmpty()) {
            return;
        }
        setVisibility(VISIBLE);
        // Only four slots exist, so extra books are ignored. Example: 6 books fill slots 1 to 4; 2
        // books fill slots 1 and 2, while 3 and 4 stay hidden.
        int count = list.size() > 4 ? 4 : list.size();
        for (int i = 0; i < count; i++) {
            BookInfo bookInfo = list.get(i);
            BookDetailRecommendBookView bookView;
            switch (i) {
                case 0:
                    bookView = (BookDetailRecommendBookView) findViewById(R.id.book_detail_recommend_1);
                    bookView.setVisibility(VISIBLE);
                    break;
                case 1:
                    bookView = (BookDetailRecommendBookView) findViewById(R.id.book_detail_recommend_2);
                    bookView.setVisibility(VISIBLE);
                    break;
                case 2:
                    bookView = (BookDetailRecommendBookView) findViewById(R.id.book_detail_recommend_3);
                    bookView.setVisibility(VISIBLE);
                    break;
                case 3:
                    bookView = (BookDetailRecommendBookView) findViewById(R.id.book_detail_recommend_4);
                    bookView.setVisibility(VISIBLE);
                    break;
                default:
                    return;
            }
            bookView.setImage(bookInfo.cover);
            bookView.setBookName(bookInfo.getSafeTitle());
            bookView.setAuthor(bookInfo.getSafeAuthor());
            bookView.setChapter(bookInfo.getSafeLastChapter());
            // Fetched outside the listener so the lambda captures this slot's cover view together
            // with this iteration's bookInfo.
            ImageView imageView = bookView.getImageView();
            bookView.setOnClickListener(v -> {
                // A shared-element transition needs an Activity; with any other context the detail
                // screen is started with a plain intent.
                if (getContext() instanceof Activity) {
                    BookDetailActivity.startWithTransition((Activity) getContext(), bookInfo._id, bookInfo.author, imageView, bookInfo.cover);
                } else {
                    getContext().startActivity(BookDetailActivity.createIntent(getContext(), bookInfo._id, bookInfo.author));
                }
            });
        }
    }

    /**
     * This method and setMoreVisible both act on the same "more" view, found by id in the inflated
     * layout.
     */
    public void setMoreOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.book_detail_recommend_book_more).setOnClickListener(listener);
    }

    public void setMoreVisible(boolean visible) {
        findViewById(R.id.book_detail_recommend_book_more).setVisibility(visible ? VISIBLE : GONE);
    }

}
