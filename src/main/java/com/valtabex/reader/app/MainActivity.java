/*
 * Main screen that hosts three tabs (bookshelf, ranking, category) as fragments in one container,
 * switched by a bottom tab bar. onCreate takes the starting tab from the intent extra. It then
 * either shows a blocking dialog pointing to another app's store page, when that app is forced
 * remotely and the user is not subscribed, or may offer a subscription. Tab fragments are created
 * on first selection and afterwards only shown or hidden, never removed, so each keeps its state.
 * Back must be pressed twice within two seconds to leave.
 */
package com.valtabex.reader.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.googleplay.BillingManager;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.AdPreferences;
import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.app.view.BottomTabBarView;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.dialog.ConfirmDialog;
import com.valtabex.reader.common.dialog.SubscribeDialog;
import com.valtabex.reader.common.main.MainTab;
import com.valtabex.reader.common.main.MainTabHost;
import com.valtabex.reader.common.util.ToastHelper;
import com.valtabex.reader.core.index.fragment.BookshelfFragment;
import com.valtabex.reader.core.index.fragment.CategoryFragment;
import com.valtabex.reader.core.index.fragment.RankingFragment;

public class MainActivity extends BaseActivity implements MainTabHost {
    /**
     * Integer tab code read in onCreate and converted by MainTab.fromCode; a missing extra means
     * 0.
     */
    private static final String EXTRA_TAB_INDEX = "extra_tab_index";
    private static final String EXTRA_RESTART = "extra_restart";

    private BottomTabBarView bottomTabBar;

    // 书架
    private BookshelfFragment bookshelfFragment;
    // 排行榜
    private RankingFragment rankingFragment;
    // 分类
    private CategoryFragment categoryFragment;

    public MainActivity() {
        super("main", false);
    }

    /**
     * After recreation the fragment manager reattaches the old fragments. Storing them here lets
     * switchTab show them instead of adding duplicates to the container. Only a field that is
     * still null is filled, so the first instance of each type is kept.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (bookshelfFragment == null && fragment instanceof BookshelfFragment) {
            bookshelfFragment = (BookshelfFragment) fragment;

        } else if (rankingFragment == null && fragment instanceof RankingFragment) {
            rankingFragment = (RankingFragment) fragment;

        } else if (categoryFragment == null && fragment instanceof CategoryFragment) {
            categoryFragment = (CategoryFragment) fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bottomTabBar = (BottomTabBarView) findViewById(R.id.main_tab_bottom);
        ViewCompat.setElevation(bottomTabBar, 40F);

        setupBottomTabs(MainTab.fromCode(getIntent().getIntExtra(EXTRA_TAB_INDEX, 0)));

        // initViews returns true only when the forced dialog is shown, so the subscription offer
        // never appears on top of it.
        if(!initViews()) {
            showSubscribeDialog();
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch; its confirm button leads to
     * openStore.
     */
    private boolean initViews() {
        if (AdRemoteConfig.isNewAppForced() && !BillingManager.getInstance().isSubscribed()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this)
                    .setTitleText(getString(R.string.new_app_forced_title))
                    .setContentText(getString(R.string.new_app_forced_desc))
                    .setCancelButton(getString(com.valtabex.reader.base.R.string.common_string_confirm),
                            (dialog, which) -> openStore())
                    .setNextButton(null, null);
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Prefers the store app through the market scheme pinned to its package. If nothing resolves
     * that intent, it falls back to the web URL, and if that also fails to resolve, nothing is
     * opened.
     */
    private void openStore() {
        try {
            // First try market:// scheme
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + AdRemoteConfig.getNewAppPackageName()));
            marketIntent.setPackage("com.android.vending"); // Force Play Store
            if (marketIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(marketIntent);
            } else {
                // Fallback to web if Play isn't available
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AdRemoteConfig.getNewAppPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            KLog.e(e);
        }
        // Runs whether or not a store page was opened or an exception was logged, so confirming
        // the forced dialog always closes the main screen.
        finish();
    }

    private void showSubscribeDialog() {
        // Offered only when ads are enabled and the stored never-show flag is false; the next
        // button starts the purchase flow.
        if (AdConfig.isEnabled() && !AdPreferences.getBoolean("never_show_subscribe_dialog", false)) {
            new SubscribeDialog(this).setNextListener((dialog, which) -> {
                BillingManager.getInstance().launchPurchase(MainActivity.this);
            }).show();
        }
    }

    private void setupBottomTabs(MainTab toTab) {
        bottomTabBar = (BottomTabBarView) findViewById(R.id.main_tab_bottom);
        // Every known tab is passed to switchTab; any other value changes no fragment.
        bottomTabBar.setOnBottomTabSelectedListener((selectTab, fromUser) -> {
            switch (selectTab) {
                case TAB_BOOKSHELF:
                    switchTab(selectTab);
                    break;
                case TAB_RANKING:
                    switchTab(selectTab);
                    break;
                case TAB_CATEGORY:
                    switchTab(selectTab);
                    break;
            }
            return true;
        });

        selectTab(toTab);
    }

    private void selectTab(MainTab tabId) {
        if (bottomTabBar != null) {
            bottomTabBar.setCurrentTab(tabId);
        }
    }

    /**
     * Each switch first hides every fragment created so far, then adds the target if it does not
     * exist yet or shows it otherwise, so only the target is visible after the commit.
     */
    private void switchTab(MainTab toTab) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (toTab) {
            case TAB_BOOKSHELF:
                if (bookshelfFragment == null) {
                    bookshelfFragment = new BookshelfFragment();
                    transaction.add(R.id.main_fragment_content, bookshelfFragment);

                } else {
                    transaction.show(bookshelfFragment);
                }

                break;
            case TAB_RANKING:
                if (rankingFragment == null) {
                    rankingFragment = new RankingFragment();
                    transaction.add(R.id.main_fragment_content, rankingFragment);

                } else {
                    transaction.show(rankingFragment);
                }
                break;
            case TAB_CATEGORY:
                if (categoryFragment == null) {
                    categoryFragment = new CategoryFragment();
                    transaction.add(R.id.main_fragment_content, categoryFragment);
                } else {
                    transaction.show(categoryFragment);
                }
                break;
        }

        // commitAllowingStateLoss lets a tab switch go through even after the state has been
        // saved, at the cost that such a change can be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        hideFragment(transaction, bookshelfFragment);
        hideFragment(transaction, rankingFragment);
        hideFragment(transaction, categoryFragment);
    }

    private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    private void handleBackPress() {
        if (isDoubleBackPress()) {
            finishWithAnimation(false);
        } else {
            ToastHelper.show(R.string.main_back_tips);
        }
    }

    private long lastBackPressTime;

    /**
     * A first press at t=10000 ms stores the time and returns false. A press at 11500 gives 1500 <
     * 2000 and exits, while a press at 12500 gives 2500 and only restarts the window.
     * lastBackPressTime starts at 0, so the very first press never exits.
     */
    private boolean isDoubleBackPress() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime < 2000L) {
            return true;
        }

        lastBackPressTime = currentTime;
        return false;
    }

    @Override
    public MainTab getCurrentTab() {
        // Falls back to the bookshelf tab while the bar is not bound.
        return bottomTabBar != null ? bottomTabBar.getCurrentTab() : MainTab.TAB_BOOKSHELF;
    }

    @Override
    public void setCurrentTab(MainTab tab) {
        selectTab(tab);
    }

    public static Intent newIntent(Context context, int tabIndex) {
        return new Intent(context, MainActivity.class).putExtra(EXTRA_TAB_INDEX, tabIndex);
    }
}
