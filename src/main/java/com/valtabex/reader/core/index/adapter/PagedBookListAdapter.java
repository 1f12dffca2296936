/*
 * Binds search results into the common book list layout and tracks paging. The caller records the
 * server's total with setTotalCount, and hasMore compares it with the rows loaded so far to decide
 * whether to request another page. On API 21 and above, each cover gets a shared transition name
 * for the animation into the detail page.
 */
package com.valtabex.reader.core.index.adapter;

import android.os.Build;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.index.remote.SearchResult;

public class PagedBookListAdapter extends BaseQuickAdapter<SearchResult.SearchBook, BaseViewHolder> {

    /**
     * Stays 0 until setTotalCount is called, so hasMore reports false before the first response
     * sets it.
     */
    private int totalCount = 0;
    private int itemLimit = 0;

    public PagedBookListAdapter(int itemLimit) {
        super(R.layout.view_common_book_list_item);

        this.itemLimit = itemLimit;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns 0 both for an empty list and for a single row. Otherwise the result is size - 1, for
     * example 19 for 20 rows.
     */
    public int getLastPosition() {
        return getData().size() > 0 ? getData().size() - 1 : 0;
    }

    public boolean hasMore() {
        // With 20 rows loaded and a total of 45, 20 < 45 gives true. After 45 rows are loaded it
        // gives false.
        return getData().size() < totalCount;
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchResult.SearchBook item) {
        // setTransitionName exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.getView(R.id.common_book_list_item_img).setTransitionName("BookCommonImage");
        }

        ImageLoader.loadImage(mContext, item.cover, (ImageView) holder.getView(R.id.common_book_list_item_img));
        holder.setText(R.id.common_book_list_item_title, item.getTitle());
        holder.setText(R.id.common_book_list_item_desc, item.getShortIntro());
        // The author is placed into the shared author format string, resolved through the
        // application context.
        holder.setText(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format, item.getAuthor()));
        holder.setText(R.id.common_book_list_item_count, ReaderTextUtil.formatCount(item.latelyFollower));
    }
}
