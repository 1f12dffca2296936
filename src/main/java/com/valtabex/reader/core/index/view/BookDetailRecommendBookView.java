/*
 * Displays one recommended book as a card with cover, name, author and chapter, inflated into
 * itself by every constructor. The setters look up their child view by id on each call.
 * getImageView exposes the cover so a caller can use it as the shared view of a transition.
 */
package com.valtabex.reader.core.index.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.common.util.ImageLoader;

public class BookDetailRecommendBookView extends RelativeLayout {
    public BookDetailRecommendBookView(Context context) {
        super(context);
        initView();
    }

    public BookDetailRecommendBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookDetailRecommendBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BookDetailRecommendBookView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_book_detail_recommend_book, this);
        // Elevation is set only on the cover image, and through ViewCompat so the call can be made
        // on any API level.
        ViewCompat.setElevation(findViewById(R.id.book_detail_recommend_book_image), 15.0F);
    }

    public void setImage(String image) {
        ImageLoader.loadImage(getContext(), image, (ImageView) findViewById(R.id.book_detail_recommend_book_image));
    }

    public ImageView getImageView() {
        // Returns the same ImageView that setImage loads into.
        return (ImageView) findViewById(R.id.book_detail_recommend_book_image);
    }

    public void setBookName(String bookName) {
        // These ids must exist in the inflated layout; a missing one makes findViewById return
        // null, and setText then throws.
        TextView textView = (TextView) findViewById(R.id.book_detail_recommend_book_name);
        textView.setText(bookName);
    }

    public void setAuthor(String author) {
        TextView textView = (TextView) findViewById(R.id.book_detail_recommend_book_author);
        textView.setText(author);
    }

    public void setChapter(String chapter) {
        TextView textView = (TextView) findViewById(R.id.book_detail_recommend_book_chapter);
        textView.setText(chapter);
    }
}
