/*
 * Manages the reader screen's device-side state and the loading of chapter lists. Keep-screen-on
 * timing runs on a lazily created Handler and the time setting from ReaderSettings. Battery and
 * minute-tick broadcasts are forwarded to a ReaderStatusListener. A ContentObserver keeps the
 * window brightness following the system while auto brightness is on. Chapter lists are fetched
 * through execute and delivered as ChapterListEvent or ChapterEvent through postEvent. Call
 * updateKeepScreenOn before the other screen-on methods, and call the unregister methods before
 * release, which only drops references.
 */
package com.valtabex.reader.core.reader.service;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.common.core.base.BaseComponent;
import com.valtabex.reader.core.index.repository.BookSourceService;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.remote.BookSourceList.BookSource;
import com.valtabex.reader.core.index.remote.BookToc;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.reader.data.db.Chapter;
import com.valtabex.reader.core.reader.event.ChapterEvent;
import com.valtabex.reader.core.reader.event.ChapterListEvent;
import com.valtabex.reader.core.reader.page.Book;
import com.valtabex.reader.core.reader.page.ReaderStatusListener;
import com.valtabex.reader.core.reader.utils.BrightnessUtils;
import com.valtabex.reader.core.reader.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

public class BookReaderController extends BaseComponent {

    private final static String TAG = "BookReaderController";

    /**
     * Settings URIs watched by the brightness observer; the third one is looked up by its raw key
     * string.
     */
    private final static Uri brightnessModeUri = Settings.System
            .getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final static Uri brightnessUri = Settings.System
            .getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    private final static Uri autoBrightnessUri = Settings.System.getUriFor(
            "screen_auto_brightness_adj");

    // 阅读界面显示屏幕时间管理
    private Handler handler;
    /**
     * Time of the last screen-on refresh, used to limit extendKeepScreenOn to one refresh a
     * minute.
     */
    private long lastActiveTime;

    private BroadcastReceiver timeReceiver;
    private ContentObserver brightnessObserver;
    /**
     * Keeps the same observer from being registered with the content resolver twice.
     */
    private boolean brightnessObserverRegistered = false;

    // 设置屏幕是否常亮
    public void updateKeepScreenOn(BookReaderActivity activity) {
        // The Handler binds to the calling thread's Looper, so the first call must run on a thread
        // that has one.
        if (handler == null) {
            handler = new Handler();
        }
        int time = ReaderSettings.getInstance().getScreenOnType().time;
        // A negative time keeps the screen on with no timeout. A positive time keeps it on for
        // that many milliseconds and then clears the flag, and 0 clears it at once. Pending clears
        // are removed in every branch, so an older timer cannot cut a newer period short.
        if (time < 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.removeCallbacksAndMessages(null);
        } else if (time > 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON), time);
        } else {
            handler.removeCallbacksAndMessages(null);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Uses handler without a null check, so updateKeepScreenOn must have run since the last
     * release.
     */
    public void clearKeepScreenOn(BookReaderActivity activity) {
        handler.removeCallbacksAndMessages(null);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void extendKeepScreenOn(BookReaderActivity activity) {
        long current = System.currentTimeMillis();
        // 相隔1分钟, 才能更新屏幕常亮
        if (current - lastActiveTime > 60 * 1000) {
            int time = ReaderSettings.getInstance().getScreenOnType().time;
            if (time > 0) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON), time);
            }
            // Updated even when time is not positive, so the one-minute limit applies under every
            // setting.
            lastActiveTime = System.currentTimeMillis();
        }
    }

    /**
     * 注册时间广播
     * 需要注册的广播
     * 1.电池的
     * 2.时间流失的
     */
    public void registerTimeReceivers(BookReaderActivity activity, ReaderStatusListener listener) {
        // Brightness is applied before the receivers start, so the window matches the saved
        // setting as soon as this runs.
        applyBrightnessMode(activity);
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // A missing level extra reads as 0.
                    int level = intent.getIntExtra("level", 0);
                    listener.updateBattery(level);
                } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    listener.updateTime();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // ACTION_BATTERY_CHANGED is sticky, so registering usually delivers the current level at
        // once. ACTION_TIME_TICK arrives each minute and reaches only receivers registered in
        // code, as this one is.
        activity.registerReceiver(timeReceiver, intentFilter);
    }

    // 应用亮度设置
    private void applyBrightnessMode(BookReaderActivity activity) {
        boolean useBrightnessAuto = ReaderSettings.getInstance().isBrightnessAuto();
        if (useBrightnessAuto) {
            BrightnessUtils.useSystemBrightness(activity);
        } else {
            BrightnessUtils.setBrightness(activity, ReaderSettings.getInstance().getBrightness());
        }
    }

    public void unregisterTimeReceivers(BookReaderActivity activity) {
        // A second call does nothing, because timeReceiver is set to null after unregistering.
        if (timeReceiver != null) {
            activity.unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }
    }

    public void registerBrightnessObserver(BookReaderActivity activity) {
        brightnessObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // Delegates with a null uri, which equals none of the watched URIs, so this
                // variant changes nothing.
                onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                boolean useBrightnessAuto = ReaderSettings.getInstance().isBrightnessAuto();
                // Nothing happens for this app's own changes or while the reader uses its manual
                // brightness.
                if (selfChange || !useBrightnessAuto) {
                    return;
                }
                if (brightnessModeUri.equals(uri)) {

                } else if (brightnessUri.equals(uri)) {  // 系统亮度变化
                    // With the system in manual mode, the new system level is copied into the
                    // window.
                    if (!BrightnessUtils.isAutoBrightness(activity)) {
                        BrightnessUtils.setBrightness(activity, BrightnessUtils.getScreenBrightness(activity));
                    }
                } else if (autoBrightnessUri.equals(uri)) { // 环境亮度变化
                    // With the system in automatic mode, the window is handed back to system
                    // brightness.
                    if (BrightnessUtils.isAutoBrightness(activity)) {
                        BrightnessUtils.useSystemBrightness(activity);
                    }
                }
            }
        };
        try {
            // All three URIs share one observer and are registered without descendants. Failures
            // are logged, not thrown.
            if (!brightnessObserverRegistered) {
                ContentResolver resolver = activity.getContentResolver();
                resolver.unregisterContentObserver(brightnessObserver);
                resolver.registerContentObserver(brightnessModeUri, false, brightnessObserver);
                resolver.registerContentObserver(brightnessUri, false, brightnessObserver);
                resolver.registerContentObserver(autoBrightnessUri, false, brightnessObserver);
                brightnessObserverRegistered = true;
            }
        } catch (Throwable throwable) {
            KLog.e(TAG, "register mBrightObserver error! " + throwable);
        }
    }

    public void unregisterBrightnessObserver(BookReaderActivity activity) {
        try {
            if (brightnessObserver != null) { // 解注册
                if (brightnessObserverRegistered) {
                    activity.getContentResolver().unregisterContentObserver(brightnessObserver);
                    brightnessObserverRegistered = false;
                }
            }
        } catch (Throwable throwable) {
            KLog.e(TAG, "unregister BrightnessObserver error! " + throwable);
        }
    }

    /**
     * Only drops references. Receivers and observers must be unregistered first, and the screen-on
     * methods need updateKeepScreenOn again afterwards.
     */
    public void release() {
        this.timeReceiver = null;
        this.brightnessObserver = null;
        this.handler = null;
        this.brightnessObserverRegistered = false;
    }

    public void loadBookInfo(Book book) {
        execute(() -> {
            ChapterListEvent e = new ChapterListEvent();
            // For collected books the event is first filled from the local chapter cache and from
            // the DAO behind getReadRecord. If the network fetch fails, the stored list is still
            // delivered.
            if (book.isCollected) {
                e.pages = ReaderSettings.getInstance().getChapterCache().queryByBookId(book.id);
                e.annotations = ReaderSettings.getInstance().getReadRecord().queryByBookId(book.id);
                e.loaded = allChaptersCached(e.pages);
            }
            loadChapterList(book, e);
        });
    }

    private void loadChapterList(Book book, ChapterListEvent e) {
        try {
            BookSourceService service = BookSourceService.getInstance();
            BookToc bookToc;
            // Without a sourceId the table of contents is looked up by book id; otherwise it is
            // looked up by the chosen source.
            if (TextUtils.isEmpty(book.sourceId)) {
                bookToc = service.getBookToc(book.id);
            } else {
                bookToc = service.fetchTocVariants(book.sourceId);
            }
            ArrayList<Chapter> chapters = new ArrayList<>();
            fillChapters(bookToc, book.id, chapters);
            boolean loaded = allChaptersCached(chapters);

            // Only collected books have their cached chapter list replaced by the fresh one.
            if (book.isCollected) {
                ReaderSettings.getInstance().getChapterCache().replaceByBookId(book.id, chapters);
            }
            e.pages = chapters;
            e.loaded = loaded;
        } catch (ServerException ex) {
            // On ServerException, pages, annotations and loaded keep whatever loadBookInfo put
            // there.
            KLog.e(ex);
        }
        // position is set to 0 only when there are chapters. The event is posted in every case,
        // including failure.
        if (e.pages != null && !e.pages.isEmpty()) {
            e.position = 0;
        }
        postEvent(e);
    }

    private boolean allChaptersCached(List<Chapter> chapters) {
        // Null or empty input returns false, so an empty list never counts as loaded.
        if (chapters == null || chapters.isEmpty()) {
            return false;
        }
        for (int i = 0; i < chapters.size(); i++) {
            Chapter c = chapters.get(i);
            if (!c.isCached()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches the table of contents from the given source. For collected books it stores the new
     * chapter list and points the shelf record at that source.
     */
    public void collectBook(Book book, BookSource source) {
        execute(() -> {
            ChapterEvent event = new ChapterEvent();
            try {
                BookToc bookToc = BookSourceService.getInstance().fetchTocVariants(source._id);
                ArrayList<Chapter> chapters = new ArrayList<>();
                fillChapters(bookToc, book.id, chapters);
                boolean loaded = allChaptersCached(chapters);

                if (book.isCollected) {
                    ReaderSettings.getInstance().getChapterCache().replaceByBookId(book.id, chapters);

                    // An existing shelf record is reused, so any of its fields not set below keep
                    // their stored values.
                    CollectedBook dbBook = BookshelfManager.getInstance().getCollectedBook(book.id);
                    if (dbBook == null) {
                        dbBook = new CollectedBook();
                    }
                    dbBook.id = book.id;
                    dbBook.title = book.title;
                    dbBook.author = book.author;
                    dbBook.cover = book.cover;
                    dbBook.isSerial = book.isSerial;
                    dbBook.lastReadDate = book.lastReadDate;
                    dbBook.isUpdate = false;

                    dbBook.updated = source.updated;
                    dbBook.lastChapter = source.lastChapter;
                    dbBook.sourceId = source._id;
                    dbBook.source = source.source;
                    BookshelfManager.getInstance().addBook(2, dbBook);

                    // After the switch, the book's entries in the getReadRecord and
                    // getReaderConfig DAOs are deleted by book id.
                    ReaderSettings.getInstance().getReadRecord().deleteByBookId(book.id);
                    ReaderSettings.getInstance().getReaderConfig().deleteById(book.id);
                }

                event.position = 0;
                event.chapter = source;
                event.pages = chapters;
                // success reports whether every new chapter is cached, while loaded is always
                // false on this path.
                event.success = loaded;
                event.loaded = false;
            } catch (ServerException e) {
                // On failure, position carries the server error code and title carries its
                // message; pages stays unset.
                event.position = e.getCode();
                event.title = e.getMessage();
            }
            postEvent(event);
        });
    }

    private void fillChapters(BookToc bookToc, String id, List<Chapter> chapters) {
        for (BookToc.TocChapter source : bookToc.chapters) {
            // Chapter ids are the MD5 of the link, so two entries with the same link get the same
            // id.
            Chapter chapter = new Chapter(Md5Util.md5(source.link), id, source.title, source.link, null, false, 0L, 0L);
            chapters.add(chapter);
        }
    }

}
