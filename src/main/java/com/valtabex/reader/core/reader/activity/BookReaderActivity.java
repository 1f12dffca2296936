/*
 * Runs the book-reading screen: it takes a Book from its launch intent, builds the page view,
 * menus, catalog drawer, auto-flip view and settings dialog, and binds to the download service to
 * show caching state. The nested handler receives chapter-list, chapter, content and result
 * events, writes their data into the shared Book and then tells the page loader (readerStatus) to
 * reload or jump. Menu, drawer, key and touch actions go to readerStatus for paging and to
 * ReaderSettings for stored preferences. Ads are shown after page animations end and are cleared
 * when the page scrolls or its layout changes. Registrations are paired with releases across
 * onCreate/onDestroy, onStart/onStop and onResume/onPause.
 */
package com.valtabex.reader.core.reader.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.bestnovelteam.reader.novel.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtabex.googleplay.BillingManager;
import com.valtabex.reader.ad.config.AdLogEventReader;
import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.ad.wrappers.BackForeProviderWrapper;
import com.valtabex.reader.ad.wrappers.ReaderAdHalfProviderWrapper;
import com.valtabex.reader.ad.wrappers.ReaderAdWrapper;
import com.valtabex.reader.ad.wrappers.ReaderNativeAdWrapper;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.dialog.SubscribeDialog;
import com.valtabex.reader.common.util.DateTimeUtil;
import com.valtabex.reader.common.util.ToastHelper;
import com.valtabex.reader.common.view.fsrecyclerview.utils.DimensionUtils;
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.index.activity.BookSourceListActivity;
import com.valtabex.reader.core.index.remote.BookSourceList;
import com.valtabex.reader.core.reader.data.db.Bookmark;
import com.valtabex.reader.core.reader.enmus.LineSpacing;
import com.valtabex.reader.core.reader.enmus.ScreenOnType;
import com.valtabex.reader.core.reader.event.ChapterEvent;
import com.valtabex.reader.core.reader.event.ChapterListEvent;
import com.valtabex.reader.core.reader.event.ContentEvent;
import com.valtabex.reader.core.reader.event.ResultEvent;
import com.valtabex.reader.core.reader.page.Book;
import com.valtabex.reader.core.reader.page.CatalogItem;
import com.valtabex.reader.core.reader.page.PageMode;
import com.valtabex.reader.core.reader.page.PageStyle;
import com.valtabex.reader.core.reader.page.PageView;
import com.valtabex.reader.core.reader.page.ReaderStatusListener;
import com.valtabex.reader.core.reader.page.TxtPage;
import com.valtabex.reader.core.reader.service.BookReaderController;
import com.valtabex.reader.core.reader.service.ChapterLoader;
import com.valtabex.reader.core.reader.service.ReaderSettings;
import com.valtabex.reader.core.reader.settings.ReaderSettingDialog;
import com.valtabex.reader.core.reader.utils.ScreenUtils;
import com.valtabex.reader.core.reader.view.BookReaderAutoFlipView;
import com.valtabex.reader.core.reader.view.BookReaderBottomMenuView;
import com.valtabex.reader.core.reader.view.BookReaderDrawerView;
import com.valtabex.reader.core.reader.view.BookReaderTopMenuView;
import com.valtabex.reader.core.reader.view.EyesProguardView;
import com.valtabex.reader.core.setting.action.SettingSyncManager;
import com.valtabex.reader.core.setting.activity.DisclaimerActivity;
import com.valtabex.reader.core.setting.data.db.BookDownload;
import com.valtabex.reader.core.setting.data.db.HistoryBook;
import com.valtabex.reader.core.setting.item.SettingItem;
import com.valtabex.reader.core.setting.service.DownloadService;

import java.util.List;

/**
 * The book, readerStatus and drawerView fields are shared with the nested BookReaderHandler, which
 * reads and writes them directly through its activity reference.
 */
public class BookReaderActivity extends BaseActivity {
    public static final String EXTRA_COLL_BOOK = "bundle_coll_book";
    /**
     * Read by the chapter-list event handler. A jump happens only for a value above 0 that is
     * inside the chapter list, so the -1 default and 0 both leave the reader where the loader put
     * it.
     */
    public static final String EXTRA_COLL_BOOK_POSITION = "bundle_coll_book_position";
    /**
     * Request code for the book-source picker, matched in onActivityResult.
     */
    public static final int REQUEST_BOOK_SOURCE = 1;

    private DrawerLayout drawerLayout;
    private BookReaderTopMenuView topMenuView;
    private BookReaderBottomMenuView bottomMenuView;
    private BookReaderDrawerView drawerView;
    private BookReaderAutoFlipView autoFlipView;
    private EyesProguardView eyesProguardView;
    private PageView pageView;
    private ReaderSettingDialog settingDialog;
    /**
     * Created by pageView.createPageLoader in initPageView and set to null by releaseReader in
     * onDestroy. Most callbacks and key handlers dereference it without a null check.
     */
    private ReaderStatusListener readerStatus;

    private Book book;
    private ServiceConnection serviceConnection;
    /**
     * Null until onServiceConnected runs, and null again after disconnect or onDestroy, so every
     * use outside the listeners first checks it.
     */
    private DownloadService.DownloadApi downloadApi;
    /**
     * The task and progress listeners are built in initDownloadService before bindService is
     * called, so they exist by the time onServiceConnected registers them.
     */
    private DownloadService.TaskListener taskListener;
    private DownloadService.ProgressListener progressListener;

    private FrameLayout bannerContainer;
    /**
     * Starts at 1 and goes up each time showChapterAd gets a shown full-screen ad. After four
     * shown ads it reaches 5, the value at which showChapterAd may show the subscribe dialog
     * instead.
     */
    private int adShowCount = 1;

    private BookReaderController controller = new BookReaderController();
    /**
     * Holds a strong reference to this activity. It is registered in onCreate and unregistered in
     * onDestroy, so events are only delivered while the activity exists.
     */
    private BookReaderHandler handler = new BookReaderHandler(this);

    public BookReaderActivity() {
        super("book_reader", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A Book extra is required here: initDrawer and the menus dereference book without a null
        // check.
        book = (Book) getIntent().getSerializableExtra(EXTRA_COLL_BOOK);
        handler.register();
        setContentView(R.layout.activity_book_reader);

        // Must run before registerTimeReceivers, because initPageView creates readerStatus and
        // that object is passed on the next line.
        initAllViews();
        controller.registerTimeReceivers(this, readerStatus);
        controller.loadBookInfo(book);

        ReaderSettings.getInstance().isLandscape();

        // The ad loads come after initAllViews because bannerContainer is assigned in
        // initPageView.
        ReaderAdWrapper.INSTANCE.loadAds(this);
        ReaderNativeAdWrapper.INSTANCE.loadNativeAd(this, bannerContainer);
        ReaderAdHalfProviderWrapper.INSTANCE.loadHalfAd(this, bannerContainer);
        BillingManager.getInstance().connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes auto-flip timing and keep-screen-on, which onPause stops and clears. It also
        // refreshes the subscribe entry, since its state may have changed while the screen was
        // away.
        autoFlipView.startTimer();
        controller.updateKeepScreenOn(this);
        bottomMenuView.refreshSubscribeView();
        ReaderAdWrapper.INSTANCE.loadVideoAd(this);
    }

    @Override
    protected void onStart() {
        // Paired with unregisterBrightnessObserver in onStop.
        controller.registerBrightnessObserver(this);
        super.onStart();
    }

    /**
     * initPageView runs first because it creates readerStatus and bannerContainer. The listeners
     * it installs reference autoFlipView, drawerView and settingDialog, which are assigned by the
     * later steps before any user event can arrive. The download service is bound last.
     */
    private void initAllViews() {
        initWindow();
        initPageView();
        initDrawer();
        initTopMenu();
        initBottomMenu();
        initAutoFlip();
        initSettingDialog();
        initDownloadService();
    }

    private void initWindow() {
        applyFullScreen(getWindow(), ReaderSettings.getInstance().isFullScreen());
        // Orientation comes from the stored setting: portrait unless landscape is enabled.
        setRequestedOrientation(!ReaderSettings.getInstance().isLandscape() ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        eyesProguardView = findViewById(R.id.book_reader_container);
        eyesProguardView.setProtectionEnabled(ReaderSettings.getInstance().isEyesProguard());
    }

    /**
     * True requests fullscreen and false requests non-fullscreen.
     */
    public void applyFullScreen(Window window, boolean isFullScreen) {
        // A null window is ignored, so nothing changes in that case.
        if (window != null) {
            ScreenUtils.setFullScreen(window, isFullScreen);
        }
    }

    private void initPageView() {
        pageView = findViewById(R.id.book_reader_page_view);
        // Below API 18 the page view is drawn in a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            pageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        pageView.setTouchListener(new PageView.TouchListener() {
            @Override
            public boolean isTouchEnabled() {
                // A tap first closes any open overlay (auto-flip menu, reader menus or settings
                // dialog). The page handles the touch itself only when dismissOverlays found
                // nothing to close.
                return !dismissOverlays();
            }

            @Override
            public void onCenterClick() {
                // While auto-flip runs, a centre tap toggles its own menu. Otherwise hideMenus
                // toggles the top and bottom menus, so this tap also shows them when they are
                // hidden.
                if (autoFlipView.isShowing()) {
                    autoFlipView.toggleMenu();
                } else {
                    hideMenus();
                }
            }

            @Override
            public void onMenuClick() {
                startActivity(DisclaimerActivity.newIntent(BookReaderActivity.this));
            }

            @Override
            public void onPrePageStart() {
                // Restarting the timer after a manual flip makes auto-flip count a full interval
                // from the new page.
                autoFlipView.restartTimer();
            }

            @Override
            public void onNextPageStart() {
                autoFlipView.restartTimer();
            }

            @Override
            public void onPageChangeDone() {
                KLog.d("reader", "cancel - ");
            }

            @Override
            public void onScrollMove() {
                // A scroll removes any banner so it does not stay over moving text.
                hideAd();
            }
        });
        pageView.setAnimListener(new PageView.AnimListener() {
            @Override
            public void onAnimationStart() {
                KLog.d("reader", "onAnimationStart - ");
                // The ad is removed when a flip animation starts, and loadChapterAd picks one for
                // the new page once the animation ends.
                hideAd();
            }

            @Override
            public void onAnimationEnd() {
                KLog.d("reader", "onAnimationStop - ");
                loadChapterAd();
            }
        });

        readerStatus = pageView.createPageLoader(book);
        readerStatus.setCallback(new ReaderStatusListener.Callback() {
            @Override
            public void onChapterChange(int position) {
                // Positions outside the chapter list, or a list that is not loaded yet, are
                // ignored, so the drawer and bottom-menu title are not indexed out of range.
                if (position < 0 || book.bookChapterList == null
                        || position >= book.bookChapterList.size()) {
                    return;
                }
                drawerView.setCatalogPosition(position);
                bottomMenuView.setChapter(book.bookChapterList.get(position).getTitle());
            }

            @Override
            public void requestChapters(List<CatalogItem> chapter) {
                // The loader asks for chapter text, and saveChapters queues an asynchronous load
                // for each requested item.
                saveChapters(book.id, chapter);
            }

            @Override
            public void onCategoryFinish(List<CatalogItem> chapter) {
                drawerView.setCatalog(chapter);
                // Once the catalog exists, hasChapters can pass, so the cache state from the
                // download service can be shown.
                refreshCacheState();
            }

            @Override
            public void onPageCountChange(int percent) {
                // The second argument is false for page modes 1 and 3 and true for every other
                // mode.
                bottomMenuView.setSeekBarMax(percent,
                        readerStatus.getPageMode() != 1
                                && readerStatus.getPageMode() != 3);
            }

            @Override
            public void onPageChange(int current) {
                bottomMenuView.setSeekBarProgress(current);
            }

            @Override
            public void onPageStyleChanged(PageStyle style) {
                refreshPageAd();
            }
        });

        bannerContainer = (FrameLayout) findViewById(R.id.book_reader_banner_container);
    }

    /**
     * Chooses the ad for the page now shown. Nothing happens without a loader, a banner container
     * or a current page, or when the page's ad type is NONE. A CHAPTER page gets the full-screen
     * ad path and then a native ad, with the next native ad preloaded. Any other type gets a half
     * ad at the page's own ad position, followed by a reload.
     */
    private void loadChapterAd() {
        if (readerStatus == null) {
            return;
        }
        TxtPage currentPage = readerStatus.getCurrentPage();
        if (bannerContainer == null || currentPage == null
                || TxtPage.AdType.NONE.equals(currentPage.getAdType())) {
            return;
        }

        boolean isLandscape = ReaderSettings.getInstance().isLandscape();
        if(TxtPage.AdType.CHAPTER.equals(currentPage.getAdType())) {
            showChapterAd();
            ReaderNativeAdWrapper.INSTANCE.showNativeAd(this, bannerContainer, isLandscape);
            // The ad just shown is replaced by a fresh load so the next chapter page has one
            // ready.
            ReaderNativeAdWrapper.INSTANCE.loadNativeAd(this, bannerContainer);
            return;
        }

        ReaderAdHalfProviderWrapper.INSTANCE.showHalfAd(this, bannerContainer, currentPage.getAdPosition(), isLandscape);
        ReaderAdHalfProviderWrapper.INSTANCE.loadHalfAd(this, bannerContainer);
    }

    /**
     * When the subscribe dialog is enabled remotely and adShowCount is exactly 5, checkSubscribed
     * runs; it is reached only then, because of short-circuit evaluation. For a non-subscriber it
     * shows the dialog and returns true, and the remote flag is then turned off and overlays are
     * closed, with no ad shown. A subscriber falls through to the normal ad.
     */
    private void showChapterAd() {
        if (AdRemoteConfig.isSubscribeDialogEnabled()
                && adShowCount == 5
                && checkSubscribed()) {
            AdRemoteConfig.disableSubscribeDialog();
            dismissOverlays();
            return;
        }

        boolean isLandscape = ReaderSettings.getInstance().isLandscape();
        // The reader ad log is started before the show call and sent right after it, so the logged
        // event covers this single show attempt.
        AdLogEventReader.INSTANCE.start();
        boolean isAdShowed = ReaderAdWrapper.INSTANCE.showAd(this, isLandscape);
        AdLogEventReader.INSTANCE.send(this);
        // The counter only counts ads that were actually shown, so a failed show does not move it
        // toward 5.
        if (isAdShowed) {
            ++adShowCount;
        }
    }

    private void refreshPageAd() {
        if (readerStatus == null) {
            return;
        }
        TxtPage currentPage = readerStatus.getCurrentPage();
        if (bannerContainer == null || currentPage == null
                || TxtPage.AdType.NONE.equals(currentPage.getAdType())) {
            return;
        }
        TxtPage.AdType.CHAPTER.equals(currentPage.getAdType());
    }

    private void hideAd() {
        // The remove call is made only when the container has children.
        if (bannerContainer != null && bannerContainer.getChildCount() > 0) {
            KLog.e("reader", "hideAd");
            bannerContainer.removeAllViews();
        }
    }

    private void initDrawer() {
        drawerLayout = findViewById(R.id.book_reader_drawer_layout);
        // The drawer starts locked closed, so it cannot be swiped open and is opened only through
        // the catalog button. Opening unlocks it so it can be swiped shut, and closing locks it
        // again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // When the drawer opens, the catalog list scrolls to the chapter being read.
                BookReaderActivity.this.drawerView.scrollToCurrentChapter();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }


            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        drawerView = findViewById(R.id.book_reader_drawer_view);
        drawerView.setBookReaderDrawerListener(new BookReaderDrawerView.DrawerActionListener() {
            @Override
            public void onCatalogItemClick(int chapter) {
                readerStatus.jumpToChapter(chapter);
                drawerLayout.closeDrawer(Gravity.START);
            }

            @Override
            public void onBookmarkClick(int position, Bookmark bookmark) {
                // Bookmark actions are ignored until the chapter list has loaded, since jumping
                // needs chapters to resolve the bookmark.
                if (hasChapters()) {
                    readerStatus.jumpToBookmark(bookmark);
                    drawerLayout.closeDrawer(Gravity.START);
                }
            }

            @Override
            public boolean onBookmarkLongClick(BaseQuickAdapter adapter, int position, Bookmark bookmark) {
                if (hasChapters()) {
                    // Asks before deleting. Cancel only dismisses the dialog. Delete removes the
                    // bookmark from the stored read record and from the adapter at the clicked
                    // position. The long click returns true, so it is consumed even when there are
                    // no chapters.
                    showCustomDialog(null,
                            getString(R.string.reader_drawer_bookmark_delete_title),
                            getString(com.valtabex.reader.base.R.string.common_string_cancel),
                            getString(com.valtabex.reader.base.R.string.common_string_delete),
                            (dialogInterface, i) -> dialogInterface.dismiss(),
                            (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                                ReaderSettings.getInstance().getReadRecord().delete(bookmark);
                                adapter.remove(position);
                                adapter.notifyDataSetChanged();
                            });
                }
                return true;
            }

            @Override
            public void onCacheClick(View view) {
                if (hasChapters()) {
                    // From the drawer, toggleCache is called with pause set to true, so a running
                    // task is paused. The top-menu download button passes false, which only shows
                    // a caching toast.
                    toggleCache(true);
                }
            }
        });
        drawerView.setBookName(book.getTitle());
    }

    private void initTopMenu() {
        topMenuView = findViewById(R.id.book_reader_top_menu_view);
        topMenuView.setDownloadOnClickListener(v -> {
            if (hasChapters()) {
                hideMenus();
                toggleCache(false);
            }
        });
        topMenuView.setBookmarkOnClickListener(v -> {
            if (hasChapters()) {
                hideMenus();
                // A bookmark on a book not yet on the shelf first adds the book to the shelf.
                if (!book.isCollected) {
                    addToShelf();
                }
                addBookmark();
            }
        });
        topMenuView.setCoverOnClickListener(v -> {
            // The reader returns RESULT_OK and closes before the detail screen for the same book
            // id and author is started.
            setResult(RESULT_OK);
            finish();
            startActivity(BookDetailActivity.createIntent(this, book.id, book.author));
        });
        topMenuView.setAutoOnClickListener(v -> {
            if (hasChapters()) {
                hideMenus();
                // Auto-flip is started only when there is a next page; on the last page a toast is
                // shown instead.
                if (readerStatus.hasNextPage()) {
                    autoFlipView.show();
                } else {
                    ToastHelper.show(getString(R.string.reader_tips_last_page));
                }
            }
        });
    }

    private void initBottomMenu() {
        bottomMenuView = findViewById(R.id.book_reader_bottom_menu_view);
        bottomMenuView.setSubscribeViewOnClickListener(v -> {
            BillingManager.getInstance().subscribe(this);
        });
        bottomMenuView.setLastChapterOnClickListener(v -> {
            // The chapter ad is loaded only when the skip succeeded, so a press at the first or
            // last chapter does not re-show an ad.
            if (readerStatus.skipToPreviousChapter()) {
                loadChapterAd();
            }
        });
        bottomMenuView.setNextChapterOnClickListener(v -> {
            if (readerStatus.skipToNextChapter()) {
                loadChapterAd();
            }
        });
        bottomMenuView.setCatalogOnClickListener(v -> {
            if (hasChapters()) {
                hideMenus();
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        bottomMenuView.setSourceOnClickListener(v -> {
            if (hasChapters()) {
                hideMenus();
                // Opens the source list for this book and its current source; the chosen source
                // comes back in onActivityResult.
                startActivityForResult(BookSourceListActivity.createIntent(this, book.id, book.sourceId),
                        REQUEST_BOOK_SOURCE);
            }
        });
        bottomMenuView.setSettingOnClickListener(v -> {
            if (hasChapters()) {
                hideMenus();
                settingDialog.show();
            }
        });
        bottomMenuView.setListenOnClickListener(v -> {
            if (hasChapters()) {
                hideMenus();
            }
        });
        bottomMenuView.setNightModeOnClickListener(v -> {
            if (hasChapters()) {
                // Inverts the stored night-mode flag, then redraws the page, the night button and
                // the drawer styling so they match the new value.
                boolean isNight = !ReaderSettings.getInstance().isNightMode();
                ReaderSettings.getInstance().setNightMode(isNight);
                readerStatus.refreshPage();
                bottomMenuView.updateNightButton();
                drawerView.applyPageStyle();
            }
        });
        bottomMenuView.setOnChapterChangedListener(chapter -> {
            // The seek bar reports a chapter index, and it is applied only when it differs from
            // the current one, which avoids reloading the same chapter.
            if (chapter != readerStatus.getCurrentIndex()) {
                readerStatus.setCurrentIndex(chapter);
            }
        });
    }

    private void initAutoFlip() {
        autoFlipView = findViewById(R.id.book_reader_auto_flip_view);
        // Each auto-flip tick turns one page. After reaching the last page auto-flip hides itself
        // with the argument false.
        autoFlipView.setOnAutoFlipChangedListener(() -> {
            if (readerStatus != null) {
                readerStatus.flipNextPage();
                if (!readerStatus.hasNextPage()) {
                    autoFlipView.hide(false);
                }
            }
        });
    }

    private void initSettingDialog() {
        settingDialog = new ReaderSettingDialog(this, new ReaderSettingDialog.SettingListener() {
            @Override
            public void setFontSize(int fontSize) {
                if (readerStatus != null) {
                    // The loader gets pixels, while the setting is stored in sp. For example, 18
                    // sp becomes 18 times the scaled density in pixels. The banner is removed
                    // because the page layout changes.
                    readerStatus.setTextSize(DimensionUtils.spToPx(getResources(), fontSize));
                    ReaderSettings.getInstance().setTextSize(fontSize);
                    hideAd();
                }
            }

            @Override
            public void setLineSpacing(LineSpacing lineSpacing) {
                if (readerStatus != null) {
                    readerStatus.setLineSpacing(lineSpacing);
                    ReaderSettings.getInstance().setLineSpacing(lineSpacing);
                    hideAd();
                }
            }

            @Override
            public void setPageStyle(PageStyle pageStyle) {
                if (readerStatus != null) {
                    readerStatus.setPageStyle(pageStyle);
                    // The drawer is given the same style so its colours match the page.
                    drawerView.setPageStyle(pageStyle);
                    ReaderSettings.getInstance().setPageStyle(pageStyle);
                }
            }

            @Override
            public void setPageMode(PageMode pageMode) {
                if (readerStatus != null) {
                    readerStatus.setPageMode(pageMode);
                    ReaderSettings.getInstance().setPageMode(pageMode);
                }
            }

            @Override
            public void setScreenOn(ScreenOnType screenOnType) {
                ReaderSettings.getInstance().setScreenOnType(screenOnType);
                // The setting is stored first, because updateKeepScreenOn is called right after
                // it.
                controller.updateKeepScreenOn(BookReaderActivity.this);
            }

            @Override
            public void onTouch(@NonNull MotionEvent event) {
                // A touch-down in the dialog extends keep-screen-on, as dispatchTouchEvent does
                // for touches on the activity.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KLog.w("Dialog MotionEvent: " + String.valueOf(event.getAction()));
                    controller.extendKeepScreenOn(BookReaderActivity.this);
                }
            }

            @Override
            public void setEyeProtect(boolean isEyeProtect) {
                eyesProguardView.setProtectionEnabled(isEyeProtect);
                ReaderSettings.getInstance().setEyesProguard(isEyeProtect);
            }

            @Override
            public void setFullScreen(boolean isFullScreen) {
                // Full-screen changes are applied only once a page loader exists. The page is
                // redrawn and the banner removed because the visible area changes.
                if (readerStatus != null) {
                    ReaderSettings.getInstance().setFullScreen(isFullScreen);
                    applyFullScreen(getWindow(), isFullScreen);
                    pageView.invalidate();
                    hideAd();
                }
            }

            @Override
            public void setLandscape(boolean isLandscape) {
                // Back-fore handling is switched off before the requested orientation changes.
                BackForeProviderWrapper.INSTANCE.enableBackFore(false);
                setRequestedOrientation(!isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public boolean volumeUp() {
                // Volume keys seen while the dialog has focus flip pages the same way as
                // onKeyDown, restarting the auto-flip timer.
                autoFlipView.restartTimer();
                return readerStatus.flipPrevPage();
            }

            @Override
            public boolean volumeDown() {
                autoFlipView.restartTimer();
                return readerStatus.flipNextPage();
            }
        });
    }

    private void initDownloadService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                downloadApi = (DownloadService.DownloadApi) service;
                // Listeners are added only once the binder is available, and then the drawer is
                // brought up to date with any existing task.
                downloadApi.addTaskListener(taskListener);
                downloadApi.addProgressListener(progressListener);
                refreshCacheState();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Removes the listeners from the old binder before dropping the reference.
                downloadApi.removeTaskListener(taskListener);
                downloadApi.removeProgressListener(progressListener);
                downloadApi = null;
            }
        };

        taskListener = new DownloadService.TaskListener() {
            @Override
            public void onTaskAdded(int taskCount, String bookId, SettingItem settingItem) {
                // Events for other books are ignored, as are tasks whose count is 3. The toast
                // text depends on whether count is 1.
                if (hasChapters() && bookId.equals(book.id) && settingItem.count != 3) {
                    drawerView.setCacheState(false, settingItem);
                    ToastHelper.show(settingItem.count == 1 ? "开始下载" : "等待下载");
                }
            }

            @Override
            public void onTaskDeleted(int taskCount, String bookId, SettingItem settingItem) {
                if (hasChapters() && bookId.equals(book.id) && settingItem != null) {
                    drawerView.setCacheState(false, settingItem);
                }
            }

            @Override
            public void onTaskPaused(int taskCount, String bookId, SettingItem settingItem) {
                // Do nothing
            }

            @Override
            public void onTaskResumed(int taskCount, String bookId, SettingItem settingItem) {
                if (hasChapters() && bookId.equals(book.id) && settingItem != null) {
                    drawerView.setCacheState(false, settingItem);
                    ToastHelper.show(settingItem.count == 1 ? "开始下载" : "等待下载");
                }
            }

            @Override
            public void onTasksSynced() {
            }
        };
        progressListener = new DownloadService.ProgressListener() {
            @Override
            public void onStarted(int taskCount, String bookId) {
                if (hasChapters() && book.id.equals(bookId)) {
                    // The drawer is given this book's current task from the service so it can show
                    // that state.
                    drawerView.setCacheState(false, downloadApi.getTask(bookId));
                }
            }

            @Override
            public void onProgress(int taskCount, String bookId, int currentChapter, int totalChapter) {
                if (hasChapters() && book.id.equals(bookId)) {
                    drawerView.setCacheProgress(currentChapter, totalChapter);
                }
            }

            @Override
            public void onCompleted(int taskCount, String bookId, int finishedChapter) {
                if (hasChapters() && book.id.equals(bookId)) {
                    // The book counts as cached only when the finished chapter count equals the
                    // chapter list size. For example, 120 of 120 gives true and 119 of 120 gives
                    // false.
                    book.isCached = book.bookChapterList != null && finishedChapter == book.bookChapterList.size();
                    drawerView.setCacheState(book.isCached, null);
                    drawerView.refreshCatalog();
                }
            }

            @Override
            public void onSuspended(int taskCount, String bookId) {
                if (hasChapters() && book.id.equals(bookId)) {
                    // On suspend, the drawer shows the task as it now stands in the service and
                    // refreshes the catalog.
                    drawerView.setCacheState(false, downloadApi.getTask(bookId));
                    drawerView.refreshCatalog();
                }
            }
        };
        // BIND_AUTO_CREATE creates the service if needed. The binding is released by unbindService
        // in onDestroy.
        bindService(new Intent(this, DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Syncs the drawer's cache indicator with the book's cached flag and the service's task for
     * this book. It does nothing until both the chapters and the binder exist.
     */
    private void refreshCacheState() {
        if (hasChapters() && downloadApi != null) {
            drawerView.setCacheState(book.isCached, downloadApi.getTask(book.id));
        }
    }

    private void releaseReader() {
        // Closes the page loader and clears the reference.
        readerStatus.close();
        readerStatus = null;
    }

    /**
     * Queues an asynchronous load for every catalog item. Items are identified by book id, title
     * and link, and the last argument is true only for the first item, index 0.
     */
    private void saveChapters(String bookId, List<CatalogItem> pages) {
        for (int i = 0; i < pages.size(); i++) {
            CatalogItem item = pages.get(i);
            ChapterLoader.getInstance().loadChapterAsync(bookId, item.title, item.link, i == 0);
        }
    }

    /**
     * Menus count as visible if either the top or the bottom menu is showing.
     */
    private boolean isMenuVisible() {
        return topMenuView.getVisibility() == View.VISIBLE
                || bottomMenuView.getVisibility() == View.VISIBLE;
    }

    /**
     * Both views are toggled, not just hidden, so calling this when the menus are hidden shows
     * them.
     */
    private void hideMenus() {
        topMenuView.toggle();
        bottomMenuView.toggleVisibility();
    }

    /**
     * Closes at most one overlay per call, checking in this order: the auto-flip menu, the reader
     * menus, then the settings dialog. It returns whether something was closed, which touch
     * handling uses to consume the tap.
     */
    private boolean dismissOverlays() {
        if (autoFlipView.isMenuShown()) {
            autoFlipView.toggleMenu();
            return true;
        } else if (isMenuVisible()) {
            hideMenus();
            return true;
        } else if (settingDialog.isShowing()) {
            settingDialog.dismiss();
            return true;
        }
        return false;
    }

    public void onContentLoaded() {
        // Status 1 (loading): the chapter is opened once its text has arrived, and marked failed
        // when loading fails.
        if (readerStatus.getPageMode() == 1) {
            readerStatus.openChapter();
        }
        // The catalog is refreshed on every successful content load, whatever the page mode.
        drawerView.refreshCatalog();
    }

    /**
     * In page mode 1 a failed load stops auto-flip on the loader.
     */
    public void onContentFailed() {
        if (readerStatus.getPageMode() == 1) {
            readerStatus.stopAutoFlip();
        }
    }

    /**
     * Marks the book as collected and stamps the last-read time in an ISO-like local format such
     * as 2020-01-31T08:05:09. It then stores the book on the shelf and replaces its cached chapter
     * list with the current one.
     */
    private void addToShelf() {
        book.isCollected = true;
        book.lastReadDate = DateTimeUtil.formatDate(System.currentTimeMillis(),
                "yyyy-MM-dd'T'HH:mm:ss");
        ReaderSettings.getInstance().saveBookToShelf(book);
        ReaderSettings.getInstance().getChapterCache()
                .replaceByBookId(book.id, book.bookChapterList);
    }

    /**
     * The order of checks matters. First it needs chapters and a bound service. Then it adds the
     * book to the shelf, and stops with a toast if the book is already cached. After that a
     * non-subscriber gets the subscribe dialog and nothing is downloaded. With no existing task, a
     * new download record covering all chapters, from 0 to the list size, is added. Otherwise
     * counts 0 and 1 go to pauseOrNotify and counts 2 and 3 resume the task.
     */
    private void toggleCache(boolean pause) {
        if (!hasChapters() || downloadApi == null) {
            return;
        }
        if (!book.isCollected) {
            addToShelf();
        }
        if (book.isCached) {
            ToastHelper.show(getString(R.string.reader_drawer_cache_done));
            return;
        }
        if(checkSubscribed()) {
            return;
        }
        SettingItem item = downloadApi.getTask(book.id);
        if (item == null) {
            BookDownload record = new BookDownload(book.id, book.title, 0,
                    book.bookChapterList.size());
            downloadApi.addTask(record);
        } else {
            switch (item.count) {
                case 0:
                    pauseOrNotify(pause, item.name);
                    break;
                case 1:
                    pauseOrNotify(pause, item.name);
                    break;
                case 2:
                    downloadApi.resumeTask(item.name);
                    break;
                case 3:
                    downloadApi.resumeTask(item.name);
                    break;
            }
        }
    }

    /**
     * Returns true when the user is not subscribed, after showing a subscribe dialog whose next
     * button starts the billing subscribe flow. Callers treat true as a reason to stop.
     */
    private boolean checkSubscribed() {
        if (!BillingManager.getInstance().isSubscribed()) {
            SubscribeDialog subscribeDialog = new SubscribeDialog(this, false);
            subscribeDialog.setNextListener((dialog, which) -> {
                BillingManager.getInstance().subscribe(this);
            }).show();
            return true;
        }
        return false;
    }

    private void addBookmark() {
        // Bookmark creation is left to the loader. A null result is shown to the user as a failure
        // toast.
        Bookmark bookmark = readerStatus.createBookmark();
        if (bookmark != null) {
            drawerView.addBookmark(bookmark);
            ToastHelper.show(getString(R.string.reader_drawer_bookmark_success));
        } else {
            ToastHelper.show(getString(R.string.reader_drawer_bookmark_failure));
        }
    }

    /**
     * With pause set to true the named task is paused. Otherwise the user is only told that
     * caching is in progress.
     */
    private void pauseOrNotify(boolean pause, String name) {
        if (pause) {
            downloadApi.pauseTask(name);
        } else {
            ToastHelper.show(getString(R.string.reader_drawer_caching));
        }
    }

    /**
     * Most actions need this: the chapter list must be non-null and non-empty.
     */
    private boolean hasChapters() {
        return book.bookChapterList != null && !book.bookChapterList.isEmpty();
    }

    /**
     * Used after a source change: the loader reloads chapters, the drawer goes back to chapter 0
     * and drops its bookmarks, and reading restarts at the first chapter.
     */
    private void resetReader() {
        readerStatus.loadChapters();
        drawerView.setCatalogPosition(0);
        drawerView.setBookmark(null);
        readerStatus.jumpToChapter(0);
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time. If auto-flip is showing, its menu closes first, or else
        // auto-flip stops. After that come the reader menus, the settings dialog and the drawer.
        // Only when none of these is open does confirmExit run.
        if (autoFlipView.isShowing()) {
            if (autoFlipView.isMenuShown()) {
                autoFlipView.toggleMenu();
            } else {
                autoFlipView.hide(true);
            }
        } else if (isMenuVisible()) {
            hideMenus();
        } else if (settingDialog.isShowing()) {
            settingDialog.dismiss();
        } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            confirmExit();
        }
    }

    public void confirmExit() {
        // Books with chapters that are not on the shelf prompt before leaving. Both buttons leave
        // the screen, and the second one adds the book to the shelf first.
        if (hasChapters() && !book.isCollected) {
            showCustomDialog(
                    null,
                    getString(R.string.reader_collect_tips),
                    getString(com.valtabex.reader.base.R.string.common_string_cancel),
                    getString(R.string.reader_collect_add),
                    (dialog, which) -> {
                        dialog.dismiss();
                        // BookReaderActivity.super is used because inside the lambda this override
                        // must be skipped, otherwise back would loop through the overlay checks
                        // again.
                        BookReaderActivity.super.onBackPressed();
                    },
                    (dialog, which) -> {
                        dialog.dismiss();
                        addToShelf();
                        BookReaderActivity.super.onBackPressed();
                    });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        autoFlipView.stopTimer();
        controller.clearKeepScreenOn(this);
        // Reading progress is saved each time the screen is paused, so it survives the activity
        // being killed later.
        readerStatus.saveReadProgress();
        ReaderAdWrapper.INSTANCE.releaseVideoAd(this);
    }

    @Override
    protected void onStop() {
        controller.unregisterBrightnessObserver(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Auto-flip is hidden with false and the time receivers are removed before the loader is
        // released, so neither runs against a null readerStatus.
        autoFlipView.hide(false);
        controller.unregisterTimeReceivers(this);
        releaseReader();
        handler.unregister();
        unbindService(serviceConnection);
        controller.release();
        // Listeners are removed here too, because unbinding does not itself call
        // onServiceDisconnected.
        if (downloadApi != null) {
            downloadApi.removeTaskListener(taskListener);
            downloadApi.removeProgressListener(progressListener);
            downloadApi = null;
        }
        ReaderAdWrapper.INSTANCE.releaseAds(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Every touch-down on the activity extends keep-screen-on before the event is
            // dispatched as usual.
            KLog.w("Activity MotionEvent: " + String.valueOf(ev.getAction()));
            controller.extendKeepScreenOn(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys flip pages only when the volume-turn setting is on, and return the flip
        // result as handled. Otherwise they fall through to the default volume behaviour.
        boolean useVolume = ReaderSettings.getInstance().isVolumeTurnPage();
        switch (keyCode) {
            // Volume +
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (useVolume) {
                    autoFlipView.restartTimer();
                    return readerStatus.flipPrevPage();
                }
                break;
            // Volume -
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (useVolume) {
                    autoFlipView.restartTimer();
                    return readerStatus.flipNextPage();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chosen source is read from the extra_book_source_item extra and handed to the
        // controller for this book. Results that arrive while the activity is finishing are
        // ignored.
        if (requestCode == REQUEST_BOOK_SOURCE && resultCode == RESULT_OK) {
            if (!isFinishing()) {
                BookSourceList.BookSource source = (BookSourceList.BookSource) data
                        .getSerializableExtra("extra_book_source_item");
                controller.collectBook(book, source);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the launch intent carrying the Book that onCreate requires.
     */
    public static Intent createIntent(final Context context, Book book) {
        return new Intent(context, BookReaderActivity.class)
                .putExtra(EXTRA_COLL_BOOK, book);
    }

    /**
     * Same as the single-book form, plus a start chapter index that the chapter-list handler uses
     * for its initial jump.
     */
    public static Intent createIntent(final Context context, Book book, int position) {
        return new Intent(context, BookReaderActivity.class)
                .putExtra(EXTRA_COLL_BOOK, book)
                .putExtra(EXTRA_COLL_BOOK_POSITION, position);
    }

    @Override
    protected int getStatusBarStyle() {
        return 100;
    }

    /**
     * Event subscriber bound to one activity. Each onEvent overload acts only on events that match
     * this book, or whose position is 0, and then updates the shared Book and the views.
     */
    private static class BookReaderHandler extends EventHandler {

        private BookReaderActivity activity;

        private BookReaderHandler(BookReaderActivity activity) {
            this.activity = activity;
        }

        public void onEvent(ChapterListEvent event) {
            // Only position 0 events are applied. The chapter list and cached flag are stored on
            // the book before loadChapters, because the loader reads them from the book.
            if (event.position == 0) {
                activity.book.bookChapterList = event.pages;
                activity.book.isCached = event.loaded;
                activity.readerStatus.loadChapters();
                activity.drawerView.setBookmark(event.annotations);
                int position = activity.getIntent().getIntExtra(EXTRA_COLL_BOOK_POSITION, -1);
                // A start chapter from the intent is applied only when it is above 0 and inside
                // the list. For example, with 50 chapters a value of 10 jumps and scrolls the
                // drawer, while 0, -1 or 50 does not.
                if (position > 0 && position < activity.readerStatus.getBook().bookChapterList.size()) {
                    activity.readerStatus.jumpToChapter(position);
                    activity.drawerView.scrollToCurrentChapter();
                }
                // The book, now holding its chapters, is saved as a history entry through the
                // settings sync manager.
                SettingSyncManager.getInstance().saveSettings(new HistoryBook(activity.book));
            }
        }

        public void onEvent(ContentEvent event) {
            // Content events are matched to this book through their text field.
            if (event.text.equals(activity.book.id)) {
                if (event.position == 0) {
                    activity.onContentLoaded();
                } else if (event.success) {
                    activity.onContentFailed();
                }
            }
        }

        public void onEvent(ChapterEvent event) {
            // Loading is dismissed for any chapter event, even one whose position is not 0.
            activity.dismissLoading();
            if (event.position == 0) {
                // Copies the new source's metadata and chapters onto the book, then resets the
                // reader to the first chapter of that source.
                activity.book.updated = event.chapter.updated;
                activity.book.lastChapter = event.chapter.lastChapter;
                activity.book.sourceId = event.chapter._id;
                activity.book.source = event.chapter.source;
                activity.book.bookChapterList = event.pages;
                activity.book.isCached = event.success;
                activity.book.isUpdate = event.loaded;
                activity.resetReader();
            }
        }

        public void onEvent(ResultEvent event) {
            // Result events for this book retry a pending action: code 1 runs toggleCache without
            // pausing, and code 2 adds a bookmark.
            if (event.message.equals(activity.book.id)) {
                activity.dismissLoading();
                if (event.code == 1) {
                    activity.toggleCache(false);
                } else if (event.code == 2) {
                    activity.addBookmark();
                }
            }
        }
    }

}
