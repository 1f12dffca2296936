package com.valtabex.reader.core.index.adapter;

import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.index.domian.BookInfo;

/**
 * 通用书本列表适配器
 */
public class CommonBookListAdapter extends c_2<BookInfo, e_2> {

    public CommonBookListAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    /**
     * Binds one book row. Title, intro and author come from the getSafe* getters. The author is
     * placed into a format string from the app-wide context.
     */
    @Override
    protected void a(e_2 holder, BookInfo item) {
        ImageLoader.loadImage(p, item.cover, (ImageView) holder.g(R.id.common_book_list_item_img));
        holder.a(R.id.common_book_list_item_title, item.getSafeTitle());
        holder.a(R.id.common_book_list_item_desc, item.getSafeShortIntro());
        holder.a(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format, item.getSafeAuthor()));
        holder.a(R.id.common_book_list_item_count, ReaderTextUtil.formatCount(item.latelyFollower));
    }

    /**
     * Index of the last item, or 0 when the list is empty, so one item and no items both give 0.
     * With 5 items this returns 4.
     */
    public int getLastPosition() {
        return q().size() > 0 ? q().size() - 1 : 0;
    }
}
