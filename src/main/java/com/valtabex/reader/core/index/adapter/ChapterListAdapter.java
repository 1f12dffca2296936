package com.valtabex.reader.core.index.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.index.remote.BookToc;
import com.valtabex.reader.core.reader.utils.ChapterFiles;

/**
 * Chapter list. Chapters cached for the book (currentTitle holds the book id) get the highlight
 * colour and all others the normal colour. Both colours are resolved once here rather than on
 * every row.
 */
public class ChapterListAdapter extends BaseQuickAdapter<BookToc.TocChapter, BaseViewHolder> {
    private String currentTitle;
    private int normalColor;
    private int highlightColor;
    public ChapterListAdapter(Context context, String currentTitle) {
        super(R.layout.view_book_chapters_item);
        this.currentTitle = currentTitle;
        this.highlightColor = context.getResources().getColor(com.valtabex.reader.base.R.color.load_txt_color_3);
        this.normalColor = context.getResources().getColor(com.valtabex.reader.base.R.color.load_txt_color_6);
    }
    @Override
    protected void convert(BaseViewHolder holder, BookToc.TocChapter item) {
        holder.setText(R.id.book_chapters_item_text, item.getTitle());
        holder.setTextColor(R.id.book_chapters_item_text, ChapterFiles.isChapterCached(currentTitle, item.title) ? highlightColor : normalColor);
    }
}
