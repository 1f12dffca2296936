/*
 * Binds ranking sections into gender tiles, each showing the section's short title and, as its
 * icon, the title's first character.
 */
package com.valtabex.reader.core.index.adapter;

import android.support.v4.view.ViewCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.index.domian.BookListSection;

public class GenderRankingAdapter extends BaseQuickAdapter<BookListSection, BaseViewHolder> {

    public GenderRankingAdapter() {
        super(R.layout.view_book_ranking_gender_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookListSection item) {
        String label = item.getSafeShortTitle();
        helper.setText(R.id.book_ranking_gender_text, label);
        // The icon text is set only when the label has a first character, so a null or empty label
        // leaves the icon text untouched.
        if (label != null && label.length() > 0) {
            helper.setText(R.id.book_ranking_gender_icon_text, label.substring(0, 1));
        }
        ViewCompat.setElevation(helper.getView(R.id.book_ranking_gender_container), 12);
    }
}
