/*
 * Binds tag-ranked books into the common book row layout: cover, title, short intro, formatted
 * author line and formatted follower count.
 */
package com.valtabex.reader.core.index.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.index.remote.TagBooksResponse;

public class RankingBookAdapter extends BaseQuickAdapter<TagBooksResponse.TagBook, BaseViewHolder> {

    /**
     * Returns the index of the last item, or 0 when the list is empty. An empty list and a
     * one-item list both give 0, and five items give 4.
     */
    public int getLastIndex() {
        return getData().size() > 0 ? getData().size() - 1 : 0;
    }

    public RankingBookAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagBooksResponse.TagBook item) {
        ImageLoader.loadImage(mContext, item.cover,
                (ImageView) helper.getView(R.id.common_book_list_item_img));
        helper.setText(R.id.common_book_list_item_title, item.getTitle());
        helper.setText(R.id.common_book_list_item_desc, item.getShortIntro());
        helper.setText(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format, item.getAuthor()));
        helper.setText(R.id.common_book_list_item_count, ReaderTextUtil.formatCount(item.latelyFollower));
    }

}
