/*
 * Shows collected books on the bookshelf in either a list or a grid. The BookshelfDisplayMode
 * given to the constructor picks the row layout through its layoutRes, and convert branches on the
 * same mode, so the two must match. List rows show the cover, title, serial state and the last
 * update with its chapter. Grid rows show only the cover and title. Both show the update label for
 * serial books that have an update.
 */
package com.valtabex.reader.core.index.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.common.util.DateTimeUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.domian.BookshelfDisplayMode;

import java.util.List;

public class BookshelfAdapter extends BaseQuickAdapter<CollectedBook, BaseViewHolder> {
    /**
     * Fixed for the adapter's lifetime. To switch mode, build a new adapter, because the layout
     * passed to super cannot change.
     */
    private BookshelfDisplayMode displayMode;
    private Context context;
    /**
     * The ongoing and finished labels are loaded once here rather than looked up for each row.
     */
    private String doingText, doneText;

    public BookshelfAdapter(Context context, BookshelfDisplayMode displayMode, List<CollectedBook> data) {
        super(displayMode.layoutRes, data);

        this.displayMode = displayMode;
        this.context = context;
        this.doingText = context.getString(R.string.common_book_serial_doing);
        this.doneText = context.getString(R.string.common_book_serial_done);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectedBook item) {
        if (displayMode == BookshelfDisplayMode.MODE_LIST) {
            // Elevation is set on the cover and the label so the label's shadow matches the cover
            // and it draws over it.
            ViewCompat.setElevation(helper.getView(R.id.bookshelf_list_image), 15f);
            ViewCompat.setElevation(helper.getView(R.id.bookshelf_list_label), 15f);
            ImageLoader.loadImage(mContext, item.cover,(ImageView) helper.getView(R.id.bookshelf_list_image));
            helper.setText(R.id.bookshelf_list_name, item.getSafeTitle());
            // isSerial true shows the ongoing text, and false shows the finished text.
            helper.setText(R.id.bookshelf_list_state, item.isSerial ? doingText : doneText);
            // When updated is present, the row reads as relative time plus the safe last-chapter
            // title, through one format string.
            if (!TextUtils.isEmpty(item.updated)) {
                helper.setText(R.id.bookshelf_list_update,
                        context.getString(R.string.bookshelf_update_time_last_chapter,
                                DateTimeUtil.getRelativeTime(item.updated, "yyyy-MM-dd"),
                                item.getSafeLastChapter()));
            } else {
                // The text is cleared explicitly so a recycled row does not keep the previous
                // book's update line.
                helper.setText(R.id.bookshelf_list_update, "");
            }
            // The label shows only when both flags are true. A finished book with isUpdate set
            // still hides it.
            helper.setVisible(R.id.bookshelf_list_label, item.isSerial && item.isUpdate);
        } else if (displayMode == BookshelfDisplayMode.MODE_GRID) {
            ViewCompat.setElevation(helper.getView(R.id.bookshelf_grid_image), 15f);
            ViewCompat.setElevation(helper.getView(R.id.bookshelf_grid_label), 15f);
            ImageLoader.loadImage(mContext, item.cover,(ImageView) helper.getView(R.id.bookshelf_grid_image));
            helper.setText(R.id.bookshelf_grid_name, item.getSafeTitle());
            helper.setVisible(R.id.bookshelf_grid_label, item.isSerial && item.isUpdate);
        }

    }
}
