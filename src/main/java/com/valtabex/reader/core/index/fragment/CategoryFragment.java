/*
 * Hosts a three-tab category screen: a title bar with tabs and two shortcut buttons, above a pager
 * whose pages are filled when category data arrives as a RankingEvent. onCreateView registers the
 * handler, builds the pager and then requests categories in loading mode. The handler switches the
 * fragment to content or error when the result comes in. tabLayout is assigned only in
 * createContentView and is used by initPager, so that hook must have run before initPager.
 */
package com.valtabex.reader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.StateFragment;
import com.valtabex.reader.core.index.activity.SearchActivity;
import com.valtabex.reader.core.index.adapter.CategoryPagerAdapter;
import com.valtabex.reader.core.index.repository.CategoryRepository;
import com.valtabex.reader.core.index.event.RankingEvent;
import com.valtabex.reader.core.setting.activity.DownloadListActivity;

public class CategoryFragment extends StateFragment {

    private View contentView;

    /**
     * Kept so shouldClearView can recognise the title bar.
     */
    private View titleBarView;
    private TabLayout tabLayout;
    private CategoryPagerAdapter pagerAdapter;

    /**
     * Created in onCreate, registered in onCreateView and unregistered in onDestroyView.
     */
    private BookCategoryHandler eventHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventHandler = new BookCategoryHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        eventHandler.register();
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.fragment_category, rootView, false);
        initPager();
        requestCategories();
        return rootView;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup rootView) {
        titleBarView = inflater.inflate(R.layout.view_book_category_title_bar, rootView, false);
        // Lifts the title bar by 10 units of elevation so it casts a shadow over the pager.
        ViewCompat.setElevation(titleBarView.findViewById(R.id.book_category_title_bar), 10f);
        tabLayout = (TabLayout) titleBarView.findViewById(R.id.book_category_title_bar_tab_layout);
        titleBarView.findViewById(R.id.book_category_title_bar_right_image).setOnClickListener(v ->
                startActivity(DownloadListActivity.newIntent(activity)));
        titleBarView.findViewById(R.id.book_category_title_bar_right_image_2).setOnClickListener(v ->
                startActivity(SearchActivity.createIntent(activity, false)));
        return titleBarView;
    }

    private void initPager() {
        setContentView(contentView);
        // Tab indexes are fixed here, with 0 for female, 1 for male and 2 for the third tab;
        // updateTabs relies on the same indexes.
        SparseArray<CategoryPagerAdapter.CategoryPage> tabs = new SparseArray<>(3);
        CategoryPagerAdapter.CategoryPage female = new CategoryPagerAdapter.CategoryPage();
        female.title = getString(R.string.book_category_home_female);
        tabs.put(0, female);
        CategoryPagerAdapter.CategoryPage male = new CategoryPagerAdapter.CategoryPage();
        male.title = getString(R.string.book_category_home_male);
        tabs.put(1, male);
        CategoryPagerAdapter.CategoryPage picture = new CategoryPagerAdapter.CategoryPage();
        picture.title = getString(R.string.book_category_home_press);
        tabs.put(2, picture);
        ViewPager categoriesViewPager = (ViewPager) contentView.findViewById(
                R.id.category_book_view_pager);
        pagerAdapter = new CategoryPagerAdapter(this, tabs);
        categoriesViewPager.setAdapter(pagerAdapter);
        // With a limit of 2 and three pages, every page stays alive whichever one is selected, so
        // data pushed by updateTabs is kept.
        categoriesViewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(categoriesViewPager);
        // Fixed mode gives the three tabs equal widths across the bar instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }


    /**
     * Enters the loading screen, then asks the repository; the result arrives later through
     * BookCategoryHandler.
     */
    private void requestCategories() {
        setMode(MODE_LOADING);
        CategoryRepository.getInstance().loadCategories();
    }

    @Override
    public boolean shouldClearView(View leaf) {
        return titleBarView != leaf;
    }

    @Override
    protected void onRetry() {
        requestCategories();
    }

    /**
     * Index 0 gets the female list, 1 the male list and 2 the picture list, matching the tabs
     * built in initPager.
     */
    private void updateTabs(RankingEvent event) {
        pagerAdapter.setBooks(0, event.female);
        pagerAdapter.setBooks(1, event.male);
        pagerAdapter.setBooks(2, event.picture);
    }

    @Override
    public void onDestroyView() {
        eventHandler.unregister();
        super.onDestroyView();
    }

    private static class BookCategoryHandler extends EventHandler {

        private CategoryFragment mView;

        private BookCategoryHandler(CategoryFragment view) {
            mView = view;
        }

        @SuppressWarnings("unused")
        public void onEvent(RankingEvent event) {
            // Success needs code 0 and a non-empty male list. A code-0 event with a null or empty
            // male list still shows the error screen, whatever the female and picture lists hold.
            if (event.code == 0) {
                if (event.male == null || event.male.isEmpty()) {
                    mView.setMode(MODE_ERROR);
                } else {
                    mView.setMode(MODE_CONTENT);
                    mView.updateTabs(event);
                }
            } else {
                mView.setMode(MODE_ERROR);
            }
        }
    }
}
