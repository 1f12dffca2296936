/*
 * Binds the reader drawer's chapter catalog and colors each title as selected, read or unread. The
 * selected chapter is kept as a raw index that resolvePosition maps through the reversed flag. The
 * same stored index therefore highlights the matching row whether the list is shown first to last
 * or last to first.
 */
package com.valtabex.reader.core.reader.adapter;

import android.support.annotation.ColorInt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.reader.page.CatalogItem;

public class CatalogAdapter extends BaseQuickAdapter<CatalogItem, BaseViewHolder> {

    private int selectedColor;
    private int readColor;
    private int unreadColor;
    private int dividerColor;

    public CatalogAdapter() {
        super(R.layout.view_book_reader_drawer_catalog_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, CatalogItem v) {
        holder.setText(R.id.book_reader_drawer_catalog_item_title, v.getTitle());
        holder.setTextColor(R.id.book_reader_drawer_catalog_item_title, getTitleColor(holder, v));
        holder.setBackgroundColor(R.id.book_reader_drawer_catalog_item_divider, dividerColor);
    }

    /**
     * Selection wins over read state: the row whose adapter position equals the resolved position
     * gets selectedColor even if it is already read.
     */
    private int getTitleColor(BaseViewHolder holder, CatalogItem v) {
        if (getPosition() == holder.getAdapterPosition()) {
            return selectedColor;
        } else if (v.isRead()) {
            return readColor;
        } else {
            return unreadColor;
        }
    }

    /**
     * Raw index as given to setPosition; it is read only through getPosition, which applies the
     * reversal and the clamp.
     */
    private int position;
    private boolean reversed;

    public int getPosition() {
        return resolvePosition(position);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * Maps an index into display order and clamps it below at 0. With 10 items and reversed set, 2
     * becomes 10-1-2 = 7, and 12 becomes -3, which is clamped to 0. With an empty list and
     * reversed set, every input gives 0. No upper clamp is applied.
     */
    public int resolvePosition(int pos) {
        if (reversed) {
            pos = getData().size() - 1 - pos;
        }
        return pos <= 0 ? 0 : pos;
    }

    public void setColors(@ColorInt int readColor, @ColorInt int selectedColor, @ColorInt int unreadColor, @ColorInt int dividerColor) {
        this.readColor = readColor;
        this.selectedColor = selectedColor;
        this.unreadColor = unreadColor;
        this.dividerColor = dividerColor;
    }

}
