/*
 * Binds Bookmark rows into the reader drawer's bookmark list. convert fills each row's title,
 * short content and date text and tints them with colors held in fields that setColors replaces.
 * Colors are read only at bind time, so after setColors the rows must be bound again, for example
 * with notifyDataSetChanged, before visible rows change.
 */
package com.valtabex.reader.core.reader.adapter;

import android.support.annotation.ColorInt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.reader.data.db.Bookmark;

public class BookmarkAdapter extends BaseQuickAdapter<Bookmark, BaseViewHolder> {

    /**
     * All four colors start as 0, a fully transparent ARGB value, until setColors is called.
     */
    private int textColor;
    private int titleColor;
    private int backgroundColor;
    private int dividerColor;

    public BookmarkAdapter() {
        super(R.layout.view_book_reader_drawer_bookmark_item);
    }

    /**
     * Called by BaseQuickAdapter for each bound row. Content and datetime share textColor while
     * the title alone uses titleColor, and only the divider's background is set.
     */
    @Override
    protected void convert(BaseViewHolder holder, Bookmark v) {
        holder.setText(R.id.book_reader_drawer_bookmark_item_title, v.getTitle());
        holder.setTextColor(R.id.book_reader_drawer_bookmark_item_title, titleColor);

        holder.setText(R.id.book_reader_drawer_bookmark_item_content, v.getShortContent());
        holder.setTextColor(R.id.book_reader_drawer_bookmark_item_content, textColor);

        holder.setText(R.id.book_reader_drawer_bookmark_item_datetime, v.dateTime);
        holder.setTextColor(R.id.book_reader_drawer_bookmark_item_datetime, textColor);

        holder.setBackgroundColor(R.id.book_reader_drawer_bookmark_item_divider, dividerColor);
    }

    public void setColors(@ColorInt int textColor, @ColorInt int titleColor, @ColorInt int backgroundColor, @ColorInt int dividerColor) {
        this.textColor = textColor;
        this.titleColor = titleColor;
        this.backgroundColor = backgroundColor;
        this.dividerColor = dividerColor;
    }

}
