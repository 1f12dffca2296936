/*
 * Builds one ViewPager page for each category tab. Each page holds a two-column grid of
 * CategoryGroup items. Book lists are kept on CategoryPage objects and pushed into the page's
 * CategorySubjectAdapter through refreshPage. That happens either when the page is inflated or
 * when setBooks arrives later, so the order of loading and inflation does not matter. Tapping a
 * group opens CategoryBookListActivity with the group's name and sections.
 */
package com.valtabex.reader.core.index.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.index.activity.CategoryBookListActivity;
import com.valtabex.reader.core.index.domian.CategoryGroup;
import com.valtabex.reader.core.index.fragment.CategoryFragment;

import java.util.List;

public class CategoryPagerAdapter extends PagerAdapter {
    private CategoryFragment fragment;
    /**
     * Keyed by page position and supplied by the caller. setBooks writes into these entries, so
     * each position must already hold a CategoryPage.
     */
    private SparseArray<CategoryPage> pages;
    /**
     * One grid adapter per position, filled in setupPage. Entries are replaced when a page is
     * inflated again and are not removed in destroyItem.
     */
    private SparseArray<CategorySubjectAdapter> adapters = new SparseArray<>();

    /**
     * A single field reassigned for every page set up, so it refers only to the header of the most
     * recently built page.
     */
    private FrameLayout headerView;

    public CategoryPagerAdapter(CategoryFragment fragment, SparseArray<CategoryPage> pages) {
        this.fragment = fragment;
        this.pages = pages;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The bound check compares position with the array's size. Lookup is by key, so it relies
        // on keys being 0 to size-1.
        return pages != null && position + 1 <= pages.size() ? pages.get(position).title : "";
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated against the container without attaching (false). The view is added explicitly
        // below and returned, so that isViewFromObject can match it.
        View view = LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.view_category_content, container, false);
        setupPage(position, view);

        container.addView(view);

        return view;
    }

    private void setupPage(int i, View view) {
        FragmentActivity activity = fragment.getActivity();
        // With no activity the page stays empty. No adapter is recorded, so later setBooks calls
        // for this position do not reach a view.
        if (activity == null) {
            return;
        }
        RecyclerView recyclerView = view.findViewById(R.id.book_category_recycler_view);
        CategorySubjectAdapter adapter = new CategorySubjectAdapter();
        adapters.put(i, adapter);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 2));

        headerView = new FrameLayout(fragment.getActivity());
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (headerView.getParent() != null)
            ((ViewGroup) headerView.getParent()).removeView(headerView);

        // An empty full-width FrameLayout is added as the adapter's header above the grid.
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (baseAdapter, itemView, position) -> {
            // The click position is resolved through the adapter, so a null group is skipped.
            CategoryGroup group = ((CategorySubjectAdapter) baseAdapter).getItem(position);
            if (group != null) {
               fragment.startActivity(CategoryBookListActivity.createIntent(fragment.getActivity(), group.name, group.sectionList));
            }
        });

        // Applies any books that arrived before this page was inflated.
        refreshPage(i);
    }


    public void setBooks(int position, List<CategoryGroup> books) {
        // The books are stored even when the page has no view yet. refreshPage then pushes them
        // only if an adapter exists for that position.
        pages.get(position).books = books;
        refreshPage(position);
    }

    private void refreshPage(int position) {
        CategorySubjectAdapter adapter = adapters.get(position);
        CategoryPage page = pages.get(position);
        // Nothing happens until both the page's adapter and its books are present. Whichever
        // arrives second triggers setNewData.
        if (adapter != null && page.books != null) {
            adapter.setNewData(page.books);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Per-tab data. title feeds the tab label, and books is written only through setBooks.
     */
    public static class CategoryPage {
        public String title;
        private List<CategoryGroup> books;
    }
}
