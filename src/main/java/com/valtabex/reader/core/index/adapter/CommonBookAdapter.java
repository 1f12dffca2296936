/*
 * Binds search results into book rows and colours the parts of the title and author text that
 * match the result's highlight keys. The highlighted title and author text is built on an item's
 * first bind and cached on the SearchResultItem, so later rebinds of the same item reuse the same
 * spans.
 */
package com.valtabex.reader.core.index.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.index.domian.SearchResultItem;

import java.util.List;

/**
 * 书籍通用列表Adapter
 */

public class CommonBookAdapter extends BaseQuickAdapter<SearchResultItem, BaseViewHolder> {

    /**
     * The colour for matched keys, read once from the base module's common_blue resource.
     */
    private int highlightColor;

    public CommonBookAdapter(Context context) {
        super(R.layout.view_common_book_list_item);
        highlightColor = context.getResources().getColor(com.valtabex.reader.base.R.color.common_blue);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultItem item) {
        ImageLoader.loadImage(mContext, item.bean.cover,
                (ImageView) helper.getView(R.id.common_book_list_item_img));
        // Works as a per-item cache, so the spans are computed on the first bind only.
        if (item.titleCharSequence == null) {
            item.titleCharSequence = buildHighlightText(item.bean.title,
                    item.bean.highlight.title);
        }
        helper.setText(R.id.common_book_list_item_title, item.titleCharSequence);
        helper.setText(R.id.common_book_list_item_desc, item.bean.getShortIntro());
        if (item.authorCharSequence == null) {
            // The author line is formatted first, so keys are matched against the formatted string
            // rather than the bare name.
            item.authorCharSequence = buildHighlightText(
                    CommonUtil.context.getString(R.string.common_book_author_format, item.bean.author),
                    item.bean.highlight.author);
        }
        helper.setText(R.id.common_book_list_item_author, item.authorCharSequence);
        helper.setText(R.id.common_book_list_item_count,
                ReaderTextUtil.formatCount(item.bean.latelyFollower));
    }

    /**
     * With no keys the text comes back unchanged. With Chinese conversion enabled, the
     * simplified-Chinese text comes back with no colouring. Otherwise every occurrence of every
     * key is coloured.
     */
    private CharSequence buildHighlightText(String text, List<String> keyList) {
        if (keyList == null || keyList.isEmpty()) {
            return text;
        }
        if (ReaderTextUtil.isChineseConversionEnabled()) {
            return ReaderTextUtil.toSimplifiedChinese(text);
        }

        SpannableString ss = new SpannableString(text);
        int len = text.length();
        for (String key : keyList) {
            int keyLen = key.length();
            int start = -1;
            // colour every occurrence of the key
            do {
                // Each search resumes just past the previous match, so matches never overlap. For
                // text "abcab" with key "ab", the search finds 0, then searches from 2 and finds
                // 3, then searches from 5 and gets -1, leaving spans 0–2 and 3–5.
                start = text.indexOf(key, start < 0 ? 0 : start + keyLen);
                if (start >= 0) {
                    ss.setSpan(new ForegroundColorSpan(highlightColor),
                            start, start + keyLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } while (start >= 0 && start < len);
        }
        return ss;
    }
}
