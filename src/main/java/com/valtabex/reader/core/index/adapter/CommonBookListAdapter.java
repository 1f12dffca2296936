/*
 * Binds BookInfo rows into the shared common book list layout: the cover, title, short intro,
 * author line and follower count. It also reports the index of the last loaded row.
 */
package com.valtabex.reader.core.index.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.index.domian.BookInfo;

/**
 * 通用书本列表适配器
 */
public class CommonBookListAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> {

    public CommonBookListAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, BookInfo item) {
        ImageLoader.loadImage(mContext, item.cover, (ImageView) holder.getView(R.id.common_book_list_item_img));
        // The getSafe accessors are used for the title, intro and author rather than the raw
        // fields.
        holder.setText(R.id.common_book_list_item_title, item.getSafeTitle());
        holder.setText(R.id.common_book_list_item_desc, item.getSafeShortIntro());
        holder.setText(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format, item.getSafeAuthor()));
        // latelyFollower is shortened by ReaderTextUtil.formatCount before it is shown.
        holder.setText(R.id.common_book_list_item_count, ReaderTextUtil.formatCount(item.latelyFollower));
    }

    public int getLastPosition() {
        // Returns size - 1 for a non-empty list and 0 when the list is empty. An empty list and a
        // one-item list therefore both give 0.
        return getData().size() > 0 ? getData().size() - 1 : 0;
    }
}
