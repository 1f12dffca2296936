package com.valtabex.reader.core.index.adapter;

import android.content.Context;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.index.remote.BookToc;
import com.valtabex.reader.core.reader.utils.ChapterFiles;

/**
 * Chapter list. The chapter matching currentTitle gets the highlight colour and all others the
 * normal colour. Both colours are resolved once here rather than on every row.
 */
public class ChapterListAdapter extends c_2<BookToc.TocChapter, e_2> {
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
    protected void a(e_2 holder, BookToc.TocChapter item) {
        holder.a(R.id.book_chapters_item_text, item.getTitle());
        holder.f(R.id.book_chapters_item_text, ChapterFiles.isCurrentChapter(currentTitle, item.title) ? highlightColor : normalColor);
    }
}
