/*
 * Shows the books of one or more category sections passed in the intent. onCreate reads the
 * section list and title, then initViews chooses a layout. With more than one section it builds
 * one CategoryBookListFragment per section in a ViewPager tied to a TabLayout; with a single
 * section it hides the tabs and pager and places one fragment in the FrameLayout container. Each
 * fragment is given its section's major, gender, type and index, and the section label as its
 * title.
 */
package com.valtabex.reader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.adapter.CategoryBookListPagerAdapter;
import com.valtabex.reader.core.index.domian.CategorySection;
import com.valtabex.reader.core.index.fragment.CategoryBookListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类的书籍列表.
 * 两种模式:一页列表、多页列表
 */
public class CategoryBookListActivity extends BaseActivity {

    public static final String BUNDLE_TITLE = "bundle_title";
    public static final String BUNDLE_SECTIONS = "bundle_sections";

    /** 分类列表 */
    private List<CategorySection> sections;
    /**
     * Filled only in multi-page mode, in the same order as sections, and passed to the pager
     * adapter.
     */
    private List<CategoryBookListFragment> fragments = new ArrayList<>();

    public CategoryBookListActivity() {
        super("category_book_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_book_list);

        // initViews reads the size and first element, so this extra must be present and non-empty;
        // createIntent stores it as an ArrayList.
        sections = (List<CategorySection>) getIntent().getSerializableExtra(BUNDLE_SECTIONS);

        showTitle(getIntent().getStringExtra(BUNDLE_TITLE));

        initViews();
    }

    private void initViews() {
        TabLayout tabLayout = findViewById(R.id.category_book_list_tab_layout);
        // An elevation of 6 pixels draws the tab bar's shadow over the content below.
        ViewCompat.setElevation(tabLayout, 6);
        ViewPager viewPager = findViewById(R.id.category_book_list_view_pager);
        FrameLayout frameLayout = findViewById(R.id.category_book_list_container);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Two or more sections use tabs; exactly one uses the single container, and an empty list
        // would throw at sections.get(0).
        if (sections.size() > 1) {
            // 多页标题
            fragments.clear();

            for (int i=0;i<sections.size();i++) {
                CategorySection section = sections.get(i);
                CategoryBookListFragment fragment = new CategoryBookListFragment();
                // The loop index becomes the fragment's position, so the first section gets 0,
                // matching the single-page case.
                fragment.initArguments(section.major, section.gender, section.type, i);
                fragment.setTitle(section.label);
                fragments.add(fragment);
            }

            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);

            CategoryBookListPagerAdapter pagerAdapter = new CategoryBookListPagerAdapter(fragmentManager, fragments);
            viewPager.setAdapter(pagerAdapter);
            // Keeps up to two pages on each side of the current one alive; with five sections,
            // sitting on page 2 keeps pages 0 to 4.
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


            // Runs after setAdapter because the TabLayout builds its tabs from the pager's
            // adapter.
            tabLayout.setupWithViewPager(viewPager);
            // Fixed mode shares the bar width equally among all tabs instead of scrolling.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);

            CategorySection section = sections.get(0);
            CategoryBookListFragment fragment = new CategoryBookListFragment();
            fragment.initArguments(section.major, section.gender, section.type, 0);
            fragment.setTitle(section.label);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.category_book_list_container, fragment);
            // Unlike commit, this does not throw if the activity state was already saved; the
            // change may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }

    }

    public static Intent createIntent(Context context, String title, ArrayList<CategorySection> items) {
        Intent intent = new Intent(context, CategoryBookListActivity.class);
        intent.putExtra(BUNDLE_TITLE, title);
        intent.putExtra(BUNDLE_SECTIONS, items);
        return intent;
    }
}
