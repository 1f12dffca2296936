/*
 * Hosts a two-tab ranking home, with female at index 0 and male at index 1, under a title bar with
 * download and search shortcuts. It asks RankingRepository for the ranking sections and for a
 * refresh of all rankings. Results arrive in two kinds: a BookMapEvent carrying a SparseArray of
 * sections keyed 1 to 6, and PageEvents carrying the book list of one type. Keys and types 1 to 3
 * feed the male tab and 4 to 6 the female tab, in the order hot, praise, search. Updates are
 * applied only while the fragment is in content mode.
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
import com.valtabex.reader.core.index.activity.RankingGenderActivity;
import com.valtabex.reader.core.index.activity.SearchActivity;
import com.valtabex.reader.core.index.adapter.RankingPagerAdapter;
import com.valtabex.reader.core.index.repository.RankingRepository;
import com.valtabex.reader.core.index.domian.BookListSection;
import com.valtabex.reader.core.index.event.BookMapEvent;
import com.valtabex.reader.core.index.event.PageEvent;
import com.valtabex.reader.core.index.remote.RankingResponse;
import com.valtabex.reader.core.setting.activity.DownloadListActivity;

import java.util.List;

public class RankingFragment extends StateFragment {

    private View contentView;

    private View titleBarView;
    private TabLayout tabLayout;
    private RankingPagerAdapter pagerAdapter;

    /**
     * Created in onCreate, registered in onCreateView and unregistered in onDestroyView.
     */
    private BookRankingHandler eventHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventHandler = new BookRankingHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        eventHandler.register();
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.fragment_ranking, rootView, false);
        initPager();
        requestRankings();
        return rootView;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup rootView) {
        titleBarView = inflater.inflate(R.layout.view_book_ranking_title_bar, rootView, false);
        ViewCompat.setElevation(titleBarView.findViewById(R.id.book_ranking_title_bar), 10f);
        tabLayout = (TabLayout) titleBarView.findViewById(R.id.book_ranking_title_bar_tab_layout);
        titleBarView.findViewById(R.id.book_ranking_title_bar_right_image).setOnClickListener(v ->
                startActivity(DownloadListActivity.newIntent(activity)));
        titleBarView.findViewById(R.id.book_ranking_title_bar_right_image_2).setOnClickListener(v ->
                startActivity(SearchActivity.createIntent(activity, false)));
        return titleBarView;
    }

    private void initPager() {
        setContentView(contentView);
        SparseArray<RankingPagerAdapter.RankingPage> tabs = new SparseArray<>(2);
        RankingPagerAdapter.RankingPage female = new RankingPagerAdapter.RankingPage();
        // Each page carries its own gender flag, labels and header image. Tapping the header opens
        // RankingGenderActivity with 2 for the female page and 1 for the male page.
        female.male = false;
        female.subtitle = getString(R.string.common_female);
        female.title = getString(R.string.book_ranking_home_female);
        female.headerImage = R.drawable.ico_ranking_header_female;
        female.hotLabel = getString(R.string.book_ranking_home_label_female_hot);
        female.praiseLabel = getString(R.string.book_ranking_home_label_female_praise);
        female.searchLabel = getString(R.string.book_ranking_home_label_female_search);
        female.headerClickListener = v -> startActivity(RankingGenderActivity.createIntent(getActivity(), 2,
                getString(R.string.book_ranking_home_female)));
        // Index 0 is the female page; updateRankings and updateBooks send keys and types 4 to 6
        // here.
        tabs.put(0, female);
        RankingPagerAdapter.RankingPage male = new RankingPagerAdapter.RankingPage();
        male.male = true;
        male.subtitle = getString(R.string.common_male);
        male.title = getString(R.string.book_ranking_home_male);
        male.headerImage = R.drawable.ico_ranking_header_male;
        male.hotLabel = getString(R.string.book_ranking_home_label_male_hot);
        male.praiseLabel = getString(R.string.book_ranking_home_label_male_praise);
        male.searchLabel = getString(R.string.book_ranking_home_label_male_search);
        male.headerClickListener = v -> startActivity(RankingGenderActivity.createIntent(getActivity(), 1,
                getString(R.string.book_ranking_home_male)));
        // Index 1 is the male page, which receives keys and types 1 to 3.
        tabs.put(1, male);
        ViewPager categoriesViewPager = (ViewPager) contentView.findViewById(
                R.id.ranking_book_view_pager);
        pagerAdapter = new RankingPagerAdapter(this, tabs);
        categoriesViewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both alive, so updates to the unselected tab are not
        // lost.
        categoriesViewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(categoriesViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }


    /**
     * Issues both repository requests and then shows the loading screen; BookMapEvent and
     * PageEvent results move it on from there.
     */
    private void requestRankings() {
        RankingRepository.getInstance().loadRankings();
        RankingRepository.getInstance().refreshAllRankings();
        setMode(MODE_LOADING);
    }

    @Override
    public boolean shouldClearView(View leaf) {
        return titleBarView != leaf;
    }

    @Override
    protected void onRetry() {
        requestRankings();
    }

    /**
     * Keys 4, 5 and 6 fill the female header and keys 1, 2 and 3 the male header. The handler sets
     * MODE_CONTENT just before calling this, so the mode check passes on that path.
     */
    private void updateRankings(SparseArray<BookListSection> sparseArray) {
        if (getMode() == MODE_CONTENT) {
            pagerAdapter.setHeaderSections(0, sparseArray.get(4), sparseArray.get(5), sparseArray.get(6));
            pagerAdapter.setHeaderSections(1, sparseArray.get(1), sparseArray.get(2), sparseArray.get(3));
        }
    }

    /**
     * Maps a type to a tab and a list. For example, type 5 sets the praise books of page 0
     * (female), and type 2 those of page 1 (male). Any type outside 1 to 6 is ignored, and nothing
     * happens outside content mode.
     */
    private void updateBooks(int type, List<RankingResponse.RankedBook> books) {
        if (getMode() == MODE_CONTENT) {
            switch (type) {
                case 1:
                    pagerAdapter.setHotBooks(1, books);
                    break;
                case 2:
                    pagerAdapter.setPraiseBooks(1, books);
                    break;
                case 3:
                    pagerAdapter.setSearchBooks(1, books);
                    break;
                case 4:
                    pagerAdapter.setHotBooks(0, books);
                    break;
                case 5:
                    pagerAdapter.setPraiseBooks(0, books);
                    break;
                case 6:
                    pagerAdapter.setSearchBooks(0, books);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onDestroyView() {
        eventHandler.unregister();
        super.onDestroyView();
    }

    private static class BookRankingHandler extends EventHandler {

        private RankingFragment mView;

        private BookRankingHandler(RankingFragment view) {
            mView = view;
        }

        @SuppressWarnings("unused")
        public void onEvent(BookMapEvent event) {
            // Success needs code 0 and a non-null map with at least one entry; anything else shows
            // the error screen.
            if (event.code == 0) {
                if (event.bookMap == null || event.bookMap.size() <= 0) {
                    mView.setMode(MODE_ERROR);
                } else {
                    mView.setMode(MODE_CONTENT);
                    mView.updateRankings(event.bookMap);
                }
            } else {
                mView.setMode(MODE_ERROR);
            }
        }

        @SuppressWarnings("unused")
        public void onEvent(PageEvent event) {
            // A PageEvent with books switches to content and applies them, whatever the mode was.
            // A PageEvent whose list is null or empty changes nothing.
            if (event.items != null && !event.items.isEmpty()) {
                mView.setMode(MODE_CONTENT);
                mView.updateBooks(event.position, event.items);
            }
        }
    }
}
