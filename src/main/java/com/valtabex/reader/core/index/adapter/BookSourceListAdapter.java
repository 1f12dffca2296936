/*
 * Binds one row of the book source picker for each SourceSelection: the source's latest chapter,
 * its host, and an update-time line. The row that is the current source is tinted blue. All others
 * use the normal text colour.
 */
package com.valtabex.reader.core.index.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.DateTimeUtil;
import com.valtabex.reader.core.index.domian.SourceSelection;

public class BookSourceListAdapter extends BaseQuickAdapter<SourceSelection, BaseViewHolder> {

    /**
     * Both colours are resolved once in the constructor, so convert only chooses between two ints
     * for each row.
     */
    private int normalColor, highlightColor;

    public BookSourceListAdapter(Context context) {
        super(R.layout.view_book_source_list_item);
        this.normalColor = context.getResources().getColor(com.valtabex.reader.base.R.color.load_txt_color_6);
        this.highlightColor = context.getResources().getColor(com.valtabex.reader.base.R.color.common_blue);
    }

    @Override
    protected void convert(BaseViewHolder holder, SourceSelection selection) {
        // The chapter, host and time texts all come from selection.sourceBean, so a selection with
        // a null sourceBean cannot be bound.
        holder.setText(R.id.book_source_list_item_last_chapter, selection.sourceBean.getLastChapter());
        holder.setText(R.id.book_source_list_item_source, selection.sourceBean.host);
        // The updated value is made relative by DateTimeUtil with the "yyyy-MM-dd" pattern, then
        // placed into the shared update-time format string.
        holder.setText(R.id.book_source_list_item_update,
                CommonUtil.context.getString(R.string.common_update_time_format, DateTimeUtil.getRelativeTime(selection.sourceBean.updated, "yyyy-MM-dd")));

        // All three views get a colour on every bind, in both branches. Recycled rows therefore
        // lose the previous row's highlight.
        holder.setTextColor(R.id.book_source_list_item_last_chapter, selection.isCurrentSource ? highlightColor : normalColor);
        holder.setTextColor(R.id.book_source_list_item_source, selection.isCurrentSource ? highlightColor : normalColor);
        holder.setTextColor(R.id.book_source_list_item_update, selection.isCurrentSource ? highlightColor : normalColor);
    }
}
