/*
 * Binds search suggestions as rows that show the suggestion text and, for four known kinds of
 * suggestion, a localized label for that kind.
 */
package com.valtabex.reader.core.index.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.core.index.remote.SuggestResponse;

public class SearchSuggestAdapter extends BaseQuickAdapter<SuggestResponse.SuggestItem, BaseViewHolder> {

    public SearchSuggestAdapter() {
        super(R.layout.view_search_suggest_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuggestResponse.SuggestItem item) {
        helper.setText(R.id.search_suggest_item_title, item.getText());
        // Visibility is set in both branches because view holders are reused, and a row with an
        // unknown tag must not keep an earlier row's label.
        String label = getSuggestLabel(item.tag);
        if (label != null) {
            helper.setVisible(R.id.search_suggest_item_tag, true);
            helper.setText(R.id.search_suggest_item_tag, label);
        } else {
            helper.setVisible(R.id.search_suggest_item_tag, false);
        }

    }

    /**
     * Maps the tags "cat", "tag", "bookauthor" and "bookname" to string resources; any other tag
     * yields null, which hides the label.
     */
    private String getSuggestLabel(String tag) {
        String label = null;
        switch (tag) {
            case "cat":
                label = CommonUtil.context.getString(R.string.book_search_suggest_cat);
                break;
            case "tag":
                label = CommonUtil.context.getString(R.string.book_search_suggest_tag);
                break;
            case "bookauthor":
                label = CommonUtil.context.getString(R.string.book_search_suggest_book_author);
                break;
            case "bookname":
                label = CommonUtil.context.getString(R.string.book_search_suggest_book_name);
                break;
        }
        return label;
    }
}
