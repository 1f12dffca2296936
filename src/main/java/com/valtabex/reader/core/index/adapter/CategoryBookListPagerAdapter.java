/*
 * Serves a list of category book-list fragments to a ViewPager, and uses each fragment's title as
 * its tab label. A null list is treated as zero pages, so getItem and getPageTitle are not
 * reached.
 */
package com.valtabex.reader.core.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.core.index.fragment.CategoryBookListFragment;

import java.util.List;

public class CategoryBookListPagerAdapter extends FragmentStatePagerAdapter {

    private List<CategoryBookListFragment> fragments;

    public CategoryBookListPagerAdapter(FragmentManager fm, List<CategoryBookListFragment> data) {
        super(fm);
        this.fragments = data;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The fragment's title is passed through ReaderTextUtil.toSimplifiedChinese before it is
        // shown as the tab label.
        return fragments == null ? null : ReaderTextUtil.toSimplifiedChinese(fragments.get(position).getTitle());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
