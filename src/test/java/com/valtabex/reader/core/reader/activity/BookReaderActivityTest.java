/*
 * Drives BookReaderActivity under Robolectric on a 100 × 300 dp screen, reading the shelf book
 * "iron-tide". The tests cover the saved reading position, moving between chapters, the drawer's
 * catalog and bookmarks, the settings dialog, auto flip and the ads at a chapter's end. setUp puts
 * the book on the shelf and binds DownloadService through the application shadow. It also sets the
 * text size to 40. Each test calls open first, then acts through click and turn and reads the
 * position back with at. All three helpers run the main looper's pending work before returning.
 */
package com.valtabex.reader.core.reader.activity;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.bestnovelteam.reader.novel.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtabex.reader.TestHost;
import com.valtabex.reader.ad.config.AdPreferences;
import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.reader.data.db.BookRecord;
import com.valtabex.reader.core.reader.enmus.LineSpacing;
import com.valtabex.reader.core.reader.enmus.ScreenOnType;
import com.valtabex.reader.core.reader.page.Book;
import com.valtabex.reader.core.reader.page.PageMode;
import com.valtabex.reader.core.reader.page.PageStyle;
import com.valtabex.reader.core.reader.page.PageView;
import com.valtabex.reader.core.reader.page.ReaderStatusListener;
import com.valtabex.reader.core.reader.service.ReaderSettings;
import com.valtabex.reader.core.setting.action.SettingManager;
import com.valtabex.reader.core.setting.service.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader screen on a shelf book of the stand-in server (2 pages of text and an ad page a chapter). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w100dp-h300dp")
public class BookReaderActivityTest {
    private Application app;
    private Book book;
    /**
     * Kept so a test can drive the activity's lifecycle after setup, as the position test does
     * with pause.
     */
    private ActivityController<BookReaderActivity> controller;
    private BookReaderActivity reader;
    private PageView pageView;
    /**
     * The loader returned by pageView.createPageLoader(null) in open. The position helpers and the
     * conversion check all read it.
     */
    private ReaderStatusListener loader;
    /**
     * The same singleton the activity uses, so values the screen stores are read back here
     * directly.
     */
    private final ReaderSettings settings = ReaderSettings.getInstance();

    @Before
    public void setUp() throws Exception {
        app = TestHost.withBookServer();
        // ContentModule is reset before each test. The argument comes from System.nanoTime(), so
        // it differs from call to call.
        ContentModule.getInstance().reset(System.nanoTime());
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // A bindService call the activity makes for this component now receives the binder of the
        // service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        CollectedBook record = new CollectedBook();
        record.id = "iron-tide";
        record.title = "The Iron Tide Compact";
        // Puts the record on the shelf, so the lastReadDate lookup by id in the position test
        // finds it.
        BookshelfManager.getInstance().addBook(2, record);
        book = new Book(record);
        // 40 is the starting size. The settings test expects one press of font plus to raise it to
        // 41.
        settings.setTextSize(40);
    }

    private void open() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist when the
        // next line looks them up.
        controller = Robolectric.buildActivity(BookReaderActivity.class, BookReaderActivity.createIntent(app, book)).setup();
        reader = controller.get();
        pageView = reader.findViewById(R.id.book_reader_page_view);
        loader = pageView.createPageLoader(null);
        // Polls until getPageMode() returns 2. Every test calls open before reading or turning
        // pages.
        TestHost.waitFor(() -> loader.getPageMode() == 2);
    }

    /** Chapter title and page index on show. */
    private String at() {
        // Gives the title rather than the chapter index. For example, chapter index 1 at page 1
        // reads "Chapter 2 The Pact/1".
        return loader.getCurrentPage().getTitle() + "/" + loader.getCurrentIndex();
    }

    private void click(int id) {
        reader.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so the assertion sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the right edge of the page, and the turn run to its end. */
    private void turn() {
        long now = SystemClock.uptimeMillis();
        // x = 90 lies in the right tenth of the 100 dp wide screen. DOWN and UP share one time and
        // one point, so the view receives a tap, not a drag.
        pageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 90, 280, 0));
        pageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 280, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Advances the page view's scroller once the looper has run a second of animation, so the
        // turn is complete before at() reads it.
        pageView.computeScroll();
    }

    @Test
    public void bookOpensAtItsSavedPositionAndKeepsTheNewOneOnLeave() throws Exception {
        // Saves chapter index 1, page 1, so the book should open at "Chapter 2 The Pact/1" rather
        // than at the start.
        settings.getReaderConfig().createOrUpdate(new BookRecord(book.id, 1, 1));
        open();
        assertEquals("Chapter 2 The Pact/1", at());
        turn();
        // The position is read back only after pause. The assertions expect one turn from chapter
        // 1, page 1 to be stored as chapter 2, page 0.
        controller.pause();
        BookRecord record = settings.getReaderConfig().query(book.id);
        assertEquals(2, record.chapter);
        assertEquals(0, record.page);
        // Leaving the reader also stamps the shelf entry with a last-read date.
        assertNotNull(BookshelfManager.getInstance().getCollectedBook(book.id).lastReadDate);
    }

    @Test
    public void bottomBarMovesToTheNextAndPreviousChapter() throws Exception {
        open();
        // Both bottom-bar moves land on page 0 of the target chapter, not on the page last shown
        // there.
        click(R.id.book_reader_bottom_bar_next_chapter);
        assertEquals("Chapter 2 The Pact/0", at());
        click(R.id.book_reader_bottom_bar_last_chapter);
        assertEquals("Chapter 1 The Red Shore/0", at());
    }

    @Test
    public void drawerCatalogAndBookmarksAddJumpAndDelete() throws Exception {
        open();
        // The bookmark is taken at the opening position, Chapter 1 page 0, and stored as one read
        // record for this book.
        click(R.id.book_reader_title_bar_bookmark);
        assertEquals(1, settings.getReadRecord().queryByBookId(book.id).size());

        RecyclerView catalog = reader.findViewById(R.id.book_reader_drawer_catalog_recycler_view);
        // Catalog rows follow chapter order from zero, so row 2 is the third chapter.
        catalog.getChildAt(2).performClick();
        assertEquals("Chapter 3 Rust and Fire/0", at());

        // Switches the drawer to the bookmarks tab. Its only row is the bookmark made above, so
        // clicking it jumps back to Chapter 1 page 0.
        click(R.id.book_reader_drawer_rbt_bookmark);
        RecyclerView bookmarks = reader.findViewById(R.id.book_reader_drawer_bookmark_recycler_view);
        bookmarks.getChildAt(0).performClick();
        assertEquals("Chapter 1 The Red Shore/0", at());

        bookmarks.getChildAt(0).performLongClick();
        // the confirm dialog's next button carries the "Delete" action
        ShadowDialog.getLatestDialog().findViewById(R.id.next_btn).performClick();
        // Deleting clears the stored record and also the adapter's in-memory list behind the
        // bookmarks view.
        assertTrue(settings.getReadRecord().queryByBookId(book.id).isEmpty());
        assertTrue(((BaseQuickAdapter) bookmarks.getAdapter()).getData().isEmpty());
    }

    @Test
    public void settingsDialogChangesAreAppliedAndKept() throws Exception {
        open();
        int fullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Full screen is on when the reader opens. Clicking the dialog's full-screen option below
        // must clear the flag, as checked further down.
        assertTrue((reader.getWindow().getAttributes().flags & fullScreen) != 0);
        click(R.id.book_reader_bottom_bar_setting);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.book_reader_setting_full_screen).performClick();
        dialog.findViewById(R.id.book_reader_setting_font_size_plus).performClick();
        dialog.findViewById(R.id.book_reader_setting_spacing).performClick();
        dialog.findViewById(R.id.book_reader_setting_theme_rbt_3).performClick();
        dialog.findViewById(R.id.book_reader_setting_anim_rbt_cover).performClick();
        dialog.findViewById(R.id.book_reader_setting_wake_rbt_always).performClick();
        dialog.findViewById(R.id.book_reader_setting_brightness_system).performClick();
        ((SeekBar) dialog.findViewById(R.id.book_reader_setting_brightness_seek_bar)).setProgress(51);

        // One press of font plus raises the size set in setUp from 40 to 41.
        assertEquals(41, settings.getTextSize());
        assertEquals(LineSpacing.SPACING_3, settings.getLineSpacing());
        assertEquals(PageStyle.BG_3, settings.getPageStyle());
        assertEquals(PageMode.COVER, settings.getPageMode());
        assertEquals(ScreenOnType.ALWAYS, settings.getScreenOnType());
        assertEquals(51, settings.getBrightness());
        WindowManager.LayoutParams window = reader.getWindow().getAttributes();
        // The ALWAYS screen-on choice shows up as FLAG_KEEP_SCREEN_ON on the window.
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(0, window.flags & fullScreen);
        // The expected 0.2 equals 51 / 255 for the seek-bar progress of 51.
        assertEquals(0.2f, window.screenBrightness, 0.001f);

        // traditional characters are shown simplified while conversion is on
        settings.saveChapter(book.id, "Chapter 1 The Red Shore", "舊書");
        SettingManager.getInstance().setLanguage(2);
        // Jumping to chapter 0 lays the chapter out again from the text just saved, with the new
        // language setting in force.
        loader.jumpToChapter(0);
        assertEquals("\u3000\u3000旧书", loader.createBookmark().shortContent);
    }

    @Test
    public void autoFlipTurnsPagesOnItsTimer() throws Exception {
        open();
        click(R.id.book_reader_title_bar_auto);
        // Runs the main looper 100 ms past the auto-flip interval, so the timer fires once and no
        // more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(settings.getAutoFlipTime() + 100));
        // Completes the page turn the timer started.
        pageView.computeScroll();
        assertEquals("Chapter 1 The Red Shore/1", at());
    }

    @Test
    public void chapterEndsShowTheReadersAds() throws Exception {
        open();
        // Two turns from page 0 reach page 2 of the first chapter, the page after its two text
        // pages.
        turn();
        turn();
        FrameLayout banner = reader.findViewById(R.id.book_reader_banner_container);
        assertEquals("Chapter 1 The Red Shore/2", at());
        // On that page the banner container holds an ad view, and the reader's chapter counter in
        // AdPreferences has reached 1.
        assertTrue(banner.getChildCount() > 0);
        assertEquals(1, AdPreferences.getLong(AdRemoteConfig.readerChapterCountKey, 0));
        turn();
        // Turning on into the next chapter empties the banner container again.
        assertEquals(0, banner.getChildCount());
    }
}
