/*
 * Shows ranked book lists for one or more tags passed in the intent. onCreate reads the tag list
 * and title, then initViews picks a layout. With more than one tag, each RankingBookListFragment
 * gets that tag's id and label and sits in a ViewPager tied to a TabLayout and a divider. With a
 * single tag, the tabs, divider and pager are hidden and one fragment is placed in the FrameLayout
 * container. RankingGenderActivity starts this page with a section's subject list.
 */
package com.valtabex.reader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.adapter.RankingBookListPagerAdapter;
import com.valtabex.reader.core.index.domian.BookListTag;
import com.valtabex.reader.core.index.fragment.RankingBookListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行的书籍列表.
 * 两种模式:一页列表、多页列表
 */
public class RankingBookListActivity extends BaseActivity {

    public static final String BUNDLE_TITLE = "bundle_title";
    public static final String BUNDLE_SECTIONS = "bundle_sections";

    /** 排行、标签列表 */
    private List<BookListTag> sections;
    /**
     * Filled only in multi-page mode, in tag order, and passed to the pager adapter.
     */
    private List<RankingBookListFragment> fragments = new ArrayList<>();

    public RankingBookListActivity() {
        super("ranking_book_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_book_list);

        // Must be present and non-empty, since initViews reads its size and first element; the
        // cast is unchecked.
        sections = (List<BookListTag>) getIntent().getSerializableExtra(BUNDLE_SECTIONS);

        showTitle(getIntent().getStringExtra(BUNDLE_TITLE));

        initViews();
    }

    private void initViews() {
        TabLayout tabLayout = findViewById(R.id.ranking_book_list_tab_layout);
        View divider = findViewById(R.id.ranking_book_list_divider);
        ViewPager viewPager = findViewById(R.id.ranking_book_list_view_pager);
        FrameLayout frameLayout = findViewById(R.id.ranking_book_list_container);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Two or more tags use tabs; one tag uses the single container, and an empty list would
        // throw at sections.get(0).
        if (sections.size() > 1) {
            // 多页标题
            fragments.clear();

            for (BookListTag tag : sections) {
                RankingBookListFragment fragment = new RankingBookListFragment();
                fragment.setBookListId(tag.id);
                fragment.setTitle(tag.label);
                fragments.add(fragment);
            }

            tabLayout.setVisibility(View.VISIBLE);
            // The divider below the tabs is shown and hidden together with them.
            divider.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);

            RankingBookListPagerAdapter pagerAdapter = new RankingBookListPagerAdapter(fragmentManager, fragments);
            viewPager.setAdapter(pagerAdapter);
            // Keeps up to two pages on each side of the current one alive, so moving between
            // nearby tabs reuses already loaded fragments.
            viewPager.setOffscreenPageLimit(2);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            // Comes after setAdapter because the tabs are built from the pager's adapter; fixed
            // mode then splits the bar width equally.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);

            RankingBookListFragment fragment = new RankingBookListFragment();
            fragment.setBookListId(sections.get(0).id);
            fragment.setTitle(sections.get(0).label);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.ranking_book_list_container, fragment);
            // Does not throw if the state was already saved, but the change may then be lost on
            // restore.
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * Takes an ArrayList so the putExtra(String, Serializable) overload stores the tags.
     */
    public static Intent createIntent(Context context, String title, ArrayList<BookListTag> items) {
        Intent intent = new Intent(context, RankingBookListActivity.class);
        intent.putExtra(BUNDLE_TITLE, title);
        intent.putExtra(BUNDLE_SECTIONS, items);
        return intent;
    }
}
