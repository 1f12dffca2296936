/*
 * Binds ranked books into the common book list layout: the cover, title, short intro, author line
 * and formatted follower count.
 */
package com.valtabex.reader.core.index.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.index.remote.RankingResponse;

public class RankingBookListAdapter extends BaseQuickAdapter<RankingResponse.RankedBook, BaseViewHolder> {

    public RankingBookListAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, RankingResponse.RankedBook item) {
        ImageLoader.loadImage(mContext, item.cover, (ImageView) holder.getView(R.id.common_book_list_item_img));
        holder.setText(R.id.common_book_list_item_title, item.getTitle());
        holder.setText(R.id.common_book_list_item_desc, item.getShortIntro());
        holder.setText(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format, item.getAuthor()));
        // latelyFollower goes through ReaderTextUtil.formatCount, as in the other list adapters
        // that share this layout.
        holder.setText(R.id.common_book_list_item_count, ReaderTextUtil.formatCount(item.latelyFollower));
    }
}
