/*
 * Builds a bottom bar of three tab cells from a layout and keeps at most one of them selected.
 * Clicks and setCurrentTab both go through selectTab, which skips the tab already current, asks
 * the optional TabSelectionListener to confirm, and only then clears every cell, selects the new
 * one and records it in currentTab. The listener receives fromUser true for clicks and false for
 * programmatic changes, and can veto either by returning false. setTabFlagGone forwards a flag
 * state to the cell matching the given tab.
 */
package com.valtabex.reader.app.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.common.main.MainTab;

public class BottomTabBarView extends LinearLayout implements View.OnClickListener {
    private BottomTabCellView bookshelfTab;
    private BottomTabCellView rankingTab;
    private BottomTabCellView categoryTab;

    public BottomTabBarView(Context context) {
        super(context);
        initViews(context);
    }

    public BottomTabBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BottomTabBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomTabBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }


    /**
     * Every constructor calls this. It inflates the bar into this view (attach true) and looks up
     * the three cells, so the fields are non-null only after it runs and every other method
     * depends on it. Each cell reports its clicks to onClick.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_tab_bar, this, true);
        bookshelfTab = findViewById(R.id.id_tab_bottom_bookshelf);
        bookshelfTab.setOnClickListener(this);
        rankingTab = findViewById(R.id.id_tab_bottom_ranking);
        rankingTab.setOnClickListener(this);
        categoryTab = findViewById(R.id.id_tab_bottom_category);
        categoryTab.setOnClickListener(this);
    }


    /**
     * Called before the change is applied, so getCurrentTab still returns the previous tab during
     * the call. Returning false leaves the selection untouched.
     */
    public interface TabSelectionListener {
        boolean confirmTabChange(MainTab selectedTab, boolean fromUser);
    }

    private TabSelectionListener listener;

    /**
     * Null until the first successful selection, so the first setCurrentTab with any tab passes
     * the same-tab check.
     */
    private MainTab currentTab = null;

    public MainTab getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(MainTab currentTab) {
        selectTab(currentTab, false);
    }

    private void selectTab(MainTab toTab, boolean fromUser) {
        if (canSelectTab(toTab, fromUser)) {
            updateSelection(toTab);
        }
    }

    /**
     * Reselecting the current tab returns false without consulting the listener. With no listener
     * set, every other change is allowed.
     */
    private boolean canSelectTab(MainTab toTab, boolean fromUser) {
        if (getCurrentTab() == toTab) {
            return false;
        }
        return listener == null
                || listener.confirmTabChange(toTab, fromUser);
    }

    /**
     * Clearing first means a switch from ranking to category leaves only the category cell
     * selected.
     */
    private void updateSelection(MainTab selectedTab) {
        clearSelection();
        switch (selectedTab) {
            case TAB_BOOKSHELF:
                bookshelfTab.setSelected(true);
                break;
            case TAB_RANKING:
                rankingTab.setSelected(true);
                break;
            case TAB_CATEGORY:
                categoryTab.setSelected(true);
                break;
        }
        currentTab = selectedTab;
    }

    private void clearSelection() {
        bookshelfTab.setSelected(false);
        rankingTab.setSelected(false);
        categoryTab.setSelected(false);
    }

    public void setOnBottomTabSelectedListener(TabSelectionListener listener) {
        this.listener = listener;
    }

    public void setTabFlagGone(MainTab tab, boolean isGone) {
        switch (tab) {
            case TAB_BOOKSHELF:
                bookshelfTab.setFlagGone(isGone);
                break;
            case TAB_RANKING:
                rankingTab.setFlagGone(isGone);
                break;
            case TAB_CATEGORY:
                categoryTab.setFlagGone(isGone);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        MainTab selectedTab;
        // Maps the clicked cell's id back to its tab; any other id is ignored.
        switch (v.getId()) {
            case R.id.id_tab_bottom_bookshelf:
                selectedTab = MainTab.TAB_BOOKSHELF;
                break;
            case R.id.id_tab_bottom_ranking:
                selectedTab = MainTab.TAB_RANKING;
                break;
            case R.id.id_tab_bottom_category:
                selectedTab = MainTab.TAB_CATEGORY;
                break;
            default:
                return;
        }
        selectTab(selectedTab, true);
    }
}
