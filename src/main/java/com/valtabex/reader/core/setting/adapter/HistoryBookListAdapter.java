/*
 * Binds each HistoryBook to a row: the cover loaded through ImageLoader, the title, the author
 * inserted into a format string, and the read time formatted as a date.
 */
package com.valtabex.reader.core.setting.adapter;

import android.widget.ImageView;

import com.bestnovelteam.reader.novel.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.DateTimeUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.core.setting.data.db.HistoryBook;

public class HistoryBookListAdapter extends BaseQuickAdapter<HistoryBook, BaseViewHolder> {

	public HistoryBookListAdapter() {
		super(R.layout.view_history_book_list);
	}

	@Override
	protected void convert(BaseViewHolder helper, HistoryBook item) {
		// mContext is the context that BaseQuickAdapter holds.
		ImageLoader.loadImage(mContext, item.cover,
				(ImageView) helper.getView(R.id.history_book_list_image));
		helper.setText(R.id.history_book_list_name, item.getTitle());
		helper.setText(R.id.history_book_list_author, CommonUtil.context.getString(R.string.common_book_author_format, item.getAuthor()));
		// readTime is formatted with the pattern yyyy-MM-dd, and the resulting string is inserted
		// into the read-time format string.
		helper.setText(R.id.history_book_list_time, CommonUtil.context.getString(R.string.history_item_read_format,
				DateTimeUtil.formatDate(item.readTime, "yyyy-MM-dd")));
	}
}
