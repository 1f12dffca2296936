/*
 * Binds one category group as a grid cell: its cover, its safe name and a formatted book count.
 * CategoryPagerAdapter builds one of these for each page and handles item clicks.
 */
package com.valtabex.reader.core.index.adapter;

import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.index.domian.CategoryGroup;

/**
 * 分类书单列表item的适配器
 */
public class CategorySubjectAdapter extends BaseQuickAdapter<CategoryGroup, BaseViewHolder> {

    public CategorySubjectAdapter() {
        super(R.layout.view_book_category_subject_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryGroup item) {
        // The cover is given elevation so it casts a shadow in the grid cell.
        ViewCompat.setElevation(helper.getView(R.id.book_category_subject_image), 15f);
        ImageLoader.loadImage(mContext, item.bookCover, (ImageView) helper.getView(R.id.book_category_subject_image));
        helper.setText(R.id.book_category_subject_name, item.getSafeName());
        // bookCount is shortened by ReaderTextUtil.formatCount before it goes into the book-count
        // format string, which is resolved through the application context.
        helper.setText(R.id.book_category_subject_count, CommonUtil.context.getString(R.string.book_category_book_count_format, ReaderTextUtil.formatCount(item.bookCount)));
    }
}
