package com.valtabex.reader.core.index.adapter;

import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.index.remote.RankingResponse;

/**
 * Ranked books in the common book row layout. It shows the same fields as CommonBookListAdapter
 * but reads them through the plain getters.
 */
public class RankingBookListAdapter extends c_2<RankingResponse.RankedBook, e_2> {

    public RankingBookListAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void a(e_2 holder, RankingResponse.RankedBook item) {
        ImageLoader.loadImage(p, item.cover, (ImageView) holder.g(R.id.common_book_list_item_img));
        holder.a(R.id.common_book_list_item_title, item.getTitle());
        holder.a(R.id.common_book_list_item_desc, item.getShortIntro());
        holder.a(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format, item.getAuthor()));
        holder.a(R.id.common_book_list_item_count, ReaderTextUtil.formatCount(item.latelyFollower));
    }
}
