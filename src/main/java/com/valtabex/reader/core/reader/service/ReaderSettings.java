/*
 * Single access point for reader preferences, the reader's DAOs, bookshelf writes and chapter-file
 * saving, all backed by one ReaderDataManager built when the class loads. Enum preferences are
 * stored either as ordinals (page style, page mode) or as the values they carry (line spacing,
 * screen-on time) and are mapped back on read. A stored -1 stands for an unset page mode or page
 * style.
 */
package com.valtabex.reader.core.reader.service;

import com.valtabex.reader.common.core.base.BaseComponent;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.reader.data.ReaderDataManager;
import com.valtabex.reader.core.reader.data.db.BookRecordDao;
import com.valtabex.reader.core.reader.data.db.BookmarkDao;
import com.valtabex.reader.core.reader.data.db.ChapterDao;
import com.valtabex.reader.core.reader.data.kv.BookReaderPreference;
import com.valtabex.reader.core.reader.enmus.LineSpacing;
import com.valtabex.reader.core.reader.enmus.ScreenOnType;
import com.valtabex.reader.core.reader.page.Book;
import com.valtabex.reader.core.reader.page.PageMode;
import com.valtabex.reader.core.reader.page.PageStyle;
import com.valtabex.reader.core.reader.utils.ChapterFiles;
import com.valtabex.reader.core.reader.utils.IoUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 设置信息
 */
public class ReaderSettings extends BaseComponent {

    private static ReaderSettings instance = new ReaderSettings();

    private ReaderDataManager contentManager;

    private ReaderSettings() {
        // createContentManager comes from BaseComponent; every getter and setter below goes
        // through this one manager.
        this.contentManager = ReaderSettings.this.createContentManager(ReaderDataManager.class);
    }

    public static ReaderSettings getInstance() {
        return instance;
    }

    public BookRecordDao getReaderConfig() {
        return contentManager.getBookRecordDao();
    }

    public ChapterDao getChapterCache() {
        return contentManager.getChapterDao();
    }

    public BookmarkDao getReadRecord() {
        return contentManager.getBookmarkDao();
    }

    // 设置背景
    public void setPageStyle(PageStyle pageStyle) {
        // Stored by ordinal, so reordering the PageStyle constants changes what saved values mean;
        // the same holds for setPageMode.
        contentManager.setInt(BookReaderPreference.SHARED_READ_BG, pageStyle.ordinal());
    }

    // 设置亮度
    public void setBrightness(int brightness) {
        contentManager.setInt(BookReaderPreference.SHARED_READ_BRIGHTNESS, brightness);
    }

    // 设置是否跟随系统亮度
    public void setBrightnessAuto(boolean auto) {
        contentManager.setBoolean(BookReaderPreference.SHARED_READ_IS_BRIGHTNESS_AUTO, auto);
    }

    // 设置字体大小
    public void setTextSize(int textSize) {
        contentManager.setInt(BookReaderPreference.SHARED_READ_TEXT_SIZE, textSize);
    }

    // 设置行间距
    public void setLineSpacing(LineSpacing lineSpacing) {
        // Stores the float spacing; getLineSpacing turns it back into a constant with fromFloat.
        contentManager.setFloat(BookReaderPreference.SHARED_READ_LINE_SPACING, lineSpacing.spacing);
    }

    // 设置翻页模式
    public void setPageMode(PageMode pageMode) {
        contentManager.setInt(BookReaderPreference.SHARED_READ_PAGE_MODE, pageMode.ordinal());
    }

    // 设置夜间模式
    public void setNightMode(boolean isNightMode) {
        contentManager.setBoolean(BookReaderPreference.SHARED_READ_NIGHT_MODE, isNightMode);
    }

    // 设置护眼模式
    public void setEyesProguard(boolean isProguard) {
        contentManager.setBoolean(BookReaderPreference.SHARED_READ_EYES_PROGUARD, isProguard);
    }

    // 设置音量翻页
    public void setVolumeTurnPage(boolean isVolume) {
        contentManager.setBoolean(BookReaderPreference.SHARED_READ_VOLUME_TURN_PAGE, isVolume);
    }

    // 设置全屏
    public void setFullScreen(boolean isFullScreen) {
        contentManager.setBoolean(BookReaderPreference.SHARED_READ_FULL_SCREEN, isFullScreen);
    }

    // 设置横屏
    public void setLandscape(boolean isLandscape) {
        contentManager.setBoolean(BookReaderPreference.SHARED_READ_LANDSCAPE, isLandscape);
    }

    public void setScreenOnType(ScreenOnType type) {
        // Stores the type's time value, not its ordinal; getScreenOnType maps it back with
        // fromTime.
        contentManager.setInt(BookReaderPreference.SHARED_READ_WAKE_UP_DURATION_TYPE, type.time);
    }

    public void setAutoFlipTime(int time) {
        contentManager.setInt(BookReaderPreference.SHARED_READ_AUTO_FLIP_TIME, time);
    }

    // 获取亮度
    public int getBrightness() {
        return contentManager.getInt(BookReaderPreference.SHARED_READ_BRIGHTNESS);
    }

    // 获取是否跟随系统亮度
    public boolean isBrightnessAuto() {
        return contentManager.getBoolean(BookReaderPreference.SHARED_READ_IS_BRIGHTNESS_AUTO);
    }

    // 获取字体大小
    public int getTextSize() {
        return contentManager.getInt(BookReaderPreference.SHARED_READ_TEXT_SIZE);
    }

    // 获取行间距
    public LineSpacing getLineSpacing() {
        return LineSpacing.fromFloat(contentManager.getFloat(BookReaderPreference.SHARED_READ_LINE_SPACING));
    }

    // 获取翻页模式
    public PageMode getPageMode() {
        int result = contentManager.getInt(BookReaderPreference.SHARED_READ_PAGE_MODE);
        // -1 marks an unset value and falls back to SIMULATION. Any other value outside the
        // ordinal range makes the array lookup throw ArrayIndexOutOfBoundsException.
        if (result == -1) {
            result = PageMode.SIMULATION.ordinal();
        }
        return PageMode.values()[result];
    }

    // 获取页面样式
    public PageStyle getPageStyle() {
        int result = contentManager.getInt(BookReaderPreference.SHARED_READ_BG);
        // An unset value of -1 falls back to BG_4, with the same range rule as getPageMode.
        if (result == -1) {
            result = PageStyle.BG_4.ordinal();
        }
        return PageStyle.values()[result];
    }

    // 获取夜间模式
    public boolean isNightMode() {
        return contentManager.getBoolean(BookReaderPreference.SHARED_READ_NIGHT_MODE);
    }

    // 获取护眼模式
    public boolean isEyesProguard() {
        return contentManager.getBoolean(BookReaderPreference.SHARED_READ_EYES_PROGUARD);
    }

    // 获取音量翻页
    public boolean isVolumeTurnPage() {
        return contentManager.getBoolean(BookReaderPreference.SHARED_READ_VOLUME_TURN_PAGE);
    }

    // 获取全屏
    public boolean isFullScreen() {
        return contentManager.getBoolean(BookReaderPreference.SHARED_READ_FULL_SCREEN);
    }

    // 获取横屏
    public boolean isLandscape() {
        return contentManager.getBoolean(BookReaderPreference.SHARED_READ_LANDSCAPE);
    }

    public ScreenOnType getScreenOnType() {
        return ScreenOnType.fromTime(contentManager.getInt(BookReaderPreference.SHARED_READ_WAKE_UP_DURATION_TYPE));
    }

    public int getAutoFlipTime() {
        return contentManager.getInt(BookReaderPreference.SHARED_READ_AUTO_FLIP_TIME);
    }

    public void saveBookToShelf(Book book) {
        // Builds a new record from the page-layer Book, including its source and update state,
        // rather than merging with a stored one.
        CollectedBook dbBook = new CollectedBook();
        dbBook.id = book.id;
        dbBook.title = book.title;
        dbBook.author = book.author;

        dbBook.cover = book.cover;
        dbBook.updated = book.updated;
        dbBook.lastChapter = book.lastChapter;

        dbBook.isSerial = book.isSerial;
        dbBook.isUpdate = book.isUpdate;

        dbBook.sourceId = book.sourceId;
        dbBook.source = book.source;

        dbBook.lastReadDate = book.lastReadDate;
        BookshelfManager.getInstance().addBook(2, dbBook);
    }

    public void updateBookshelf(String book, boolean isUpdated, String chapterTitle) {
        // Passes the same first argument, 2, that saveBookToShelf gives addBook.
        BookshelfManager.getInstance().updateSource(2, book, isUpdated, chapterTitle);
    }

    public boolean saveChapter(String book, String chapter, String content) throws IOException {
        BufferedWriter writer = null;
        try {
            // beginWrite and endWrite bracket the write. endWrite sits in finally, so it runs even
            // when opening or writing fails.
            ChapterFiles.beginWrite(book, chapter);

            File file = ChapterFiles.getChapterFile(book, chapter);
            // FileWriter replaces any existing file and encodes with the platform default charset.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.flush();
        } finally {
            // The writer is closed before endWrite; it is still null here if the file could not be
            // opened.
            IoUtils.close(writer);
            ChapterFiles.endWrite(book, chapter);
        }
        // Every normal exit returns true; failures surface only as IOException.
        return true;
    }

    /**
     * Text sizes of the reader settings dialog: the default 20, the largest 30 and the smallest 10.
     */
    public int getCorePoolSize() {
        // A fixed value; no stored preference is read, and the two methods below likewise return
        // constants.
        return 20;
    }

    public int getMaxPoolSize() {
        return 30;
    }

    public int getKeepAliveTime() {
        return 10;
    }
}
