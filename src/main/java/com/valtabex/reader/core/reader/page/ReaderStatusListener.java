package com.valtabex.reader.core.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.common.util.DateTimeUtil;
import com.valtabex.reader.common.util.ReaderTextUtil;
import com.valtabex.reader.common.view.fsrecyclerview.utils.DimensionUtils;
import com.valtabex.reader.core.reader.data.db.BookRecord;
import com.valtabex.reader.core.reader.data.db.Bookmark;
import com.valtabex.reader.core.reader.enmus.LineSpacing;
import com.valtabex.reader.core.reader.service.ReaderSettings;
import com.valtabex.reader.core.reader.utils.KeywordFilter;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The page loader of PageView: holds the book's chapter list and reading position, lays the
 * current chapter's text out into pages with the reader settings and draws them. A page turn
 * is prepared by prev()/next() and takes effect in pageChanged(), once the animation completed.
 * Subclasses say where a chapter's text comes from.
 */
public abstract class ReaderStatusListener {
    static final int STATUS_LOADING = 1; // the chapter's text is not there yet
    static final int STATUS_FINISH = 2;  // the chapter is laid out into pages
    static final int STATUS_ERROR = 3;   // the chapter's text could not be had
    static final int STATUS_EMPTY = 4;   // the chapter has no text

    /**
     * Two ideographic spaces start every laid-out paragraph; drawPage takes a line that begins
     * with them as a paragraph start and adds the paragraph gap before it.
     */
    private static final String INDENT = "\u3000\u3000";

    protected PageView pageView;
    protected Book book;
    /**
     * Empty until the subclass has loaded the list; chapterListReady says when it has.
     */
    protected List<CatalogItem> chapterList = new ArrayList<>();
    protected boolean chapterListReady;
    protected Callback chapterListener;
    protected int status = STATUS_LOADING;
    protected int currentChapterIndex;

    private final Context context;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int marginWidth = CommonUtil.dip2px(16);
    private final int marginHeight = CommonUtil.dip2px(28);
    private int textSize, lineHeight, paragraphGap, bgColor;
    private int displayWidth, displayHeight;
    private LineSpacing lineSpacing;
    private PageStyle pageStyle;
    private PageMode pageMode;
    private int battery = 100;
    private boolean chapterOpen;
    // page of the saved reading position, used when the first chapter opens
    private int startPage;

    private List<TxtPage> curPages;
    private TxtPage curPage = new TxtPage();
    // the page a turn goes to, and by how many chapters it moves
    private TxtPage pendingPage;
    private int pendingShift;
    /**
     * True only during the drawing that turnTo triggers, so drawPage then draws pendingPage
     * instead of curPage.
     */
    private boolean drawPending;

    public ReaderStatusListener(PageView pageView, Book book) {
        this.pageView = pageView;
        this.book = book;
        context = pageView.getContext();
        ReaderSettings settings = ReaderSettings.getInstance();
        pageMode = settings.getPageMode();
        pageStyle = settings.getPageStyle();
        lineSpacing = settings.getLineSpacing();
        tipPaint.setTextSize(DimensionUtils.spToPx(context.getResources(), 12));
        // lineSpacing must already be set: applyTextSize derives lineHeight from it.
        applyTextSize(DimensionUtils.spToPx(context.getResources(), settings.getTextSize()));
        applyStyle();
        BookRecord record = settings.getReaderConfig().query(book.id);
        if (record != null) {
            // A saved chapter past the end of the list falls back to the first one in openChapter;
            // the page is clamped in showPage.
            currentChapterIndex = record.chapter;
            startPage = record.page;
        }
    }

    /** Reads the book's chapter list into chapterList and opens the current chapter. */
    public abstract void loadChapters();

    /** The chapter's text, or null when it is not cached or empty. */
    protected abstract BufferedReader openChapterReader(CatalogItem chapter) throws Exception;

    protected abstract boolean isChapterCached(CatalogItem chapter);

    public void setCallback(Callback callback) {
        chapterListener = callback;
        if (chapterListReady) {
            // callback must not be null once the list is ready; a callback set late still hears of
            // the loaded list.
            callback.onCategoryFinish(chapterList);
        }
    }

    public Book getBook() {
        return book;
    }

    /** The load status of the current chapter, one of the STATUS_ values. */
    public int getPageMode() {
        return status;
    }

    public TxtPage getCurrentPage() {
        return curPage;
    }

    public int getCurrentIndex() {
        return curPage.index;
    }

    public int getMarginHeight() {
        return marginHeight;
    }

    public boolean isChapterOpen() {
        return chapterOpen;
    }

    void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
        pageView.setPageMode(pageMode);
        // Pages depend on the display size, so an open chapter is laid out again; a ready list not
        // yet opened opens now, since openChapter waits for a valid size.
        if (chapterOpen) {
            relayout();
        } else if (chapterListReady) {
            openChapter();
        } else {
            pageView.updatePage(false);
        }
    }

    /** Opens the current chapter, at the saved page the first time. */
    public void openChapter() {
        // Does nothing until both the chapter list and the view size are known; setDisplaySize
        // calls again once the size is.
        if (!chapterListReady || !pageView.isSizeValid()) {
            return;
        }
        if (currentChapterIndex >= chapterList.size()) {
            currentChapterIndex = 0;
        }
        boolean parsed = currentPage();
        // With |=, chapterOpen stays true once any chapter was laid out.
        chapterOpen |= parsed;
        // showPage clamps the saved page: a saved page 12 in a chapter of 8 pages shows index 7.
        showPage(startPage);
        if (parsed) {
            startPage = 0;
        }
    }

    /** Lays the current chapter out again; true when it has pages. */
    boolean currentPage() {
        return parse();
    }

    /** Moves to the previous chapter; true when it has pages. */
    boolean prePage() {
        if (currentChapterIndex == 0) {
            return false;
        }
        // The index moves even when the chapter has no pages; status then tells why.
        currentChapterIndex--;
        return parse();
    }

    /** Moves to the next chapter; true when it has pages. */
    boolean nextPage() {
        if (currentChapterIndex + 1 >= chapterList.size()) {
            return false;
        }
        currentChapterIndex++;
        return parse();
    }

    private boolean parse() {
        curPages = chapterList.isEmpty() ? null : loadPages(currentChapterIndex);
        // null pages (not cached, or unreadable) count as loading, an empty list as empty,
        // anything else as laid out.
        status = curPages == null ? STATUS_LOADING : curPages.isEmpty() ? STATUS_EMPTY : STATUS_FINISH;
        if (chapterListener != null) {
            chapterListener.onChapterChange(currentChapterIndex);
            chapterListener.onPageCountChange(curPages == null ? 0 : curPages.size());
        }
        return status == STATUS_FINISH;
    }

    private List<TxtPage> loadPages(int chapterIndex) {
        CatalogItem chapter = chapterList.get(chapterIndex);
        // Not cached is the loading case; the text is expected to come later.
        if (!isChapterCached(chapter)) {
            return null;
        }
        // A null reader is allowed: try-with-resources skips closing it, and it stands for a
        // chapter with no text.
        try (BufferedReader reader = openChapterReader(chapter)) {
            return reader == null ? new ArrayList<>() : layout(chapterIndex, chapter, reader);
        } catch (Exception e) {
            KLog.e(e);
            return null;
        }
    }

    /**
     * Breaks the chapter's paragraphs into lines that fit the page width and the lines into
     * pages that fit its height. Paragraphs holding a filtered keyword are left out. With ads on,
     * the last page of text carries a half-page ad below its text and an ad page follows it.
     */
    private List<TxtPage> layout(int chapterIndex, CatalogItem chapter, BufferedReader reader) throws Exception {
        int width = displayWidth - 2 * marginWidth;
        int height = displayHeight - 2 * marginHeight;
        List<TxtPage> pages = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        // position counts characters of the laid-out text, indent included and after conversion,
        // not offsets in the file; page starts and bookmarks use this count.
        int position = 0, pageStart = 0, y = 0;
        String paragraph;
        while ((paragraph = reader.readLine()) != null) {
            paragraph = paragraph.trim();
            // Blank and filtered paragraphs take no space and do not advance position.
            if (paragraph.isEmpty() || KeywordFilter.containsKeyword(paragraph)) {
                continue;
            }
            paragraph = ReaderTextUtil.toSimplifiedChinese(INDENT + paragraph);
            while (!paragraph.isEmpty()) {
                // Closes the page when the next line would end below the bottom. E.g. height 1000,
                // textSize 50, lineHeight 75: lines start at 0, 75, …, 900, so 13 fit. The empty
                // check gives each page at least one line even when height is below textSize.
                if (y + textSize > height && !lines.isEmpty()) {
                    pages.add(new TxtPage(chapterIndex, chapter.title, pageStart, lines, 0));
                    lines.clear();
                    pageStart = position;
                    y = 0;
                }
                // fit returns at least one character, so each pass shortens the paragraph and the
                // loop ends.
                int count = fit(paragraph, width);
                lines.add(paragraph.substring(0, count));
                paragraph = paragraph.substring(count);
                position += count;
                y += lineHeight;
            }
            // The gap is added after every paragraph; when the next line starts a new page, y
            // resets and the gap is dropped, just as drawPage adds no gap before a page's first
            // line.
            y += paragraphGap;
        }
        if (!lines.isEmpty()) {
            TxtPage last = new TxtPage(chapterIndex, chapter.title, pageStart, lines, 0);
            pages.add(last);
            if (AdConfig.isEnabled()) {
                last.hasAd = true;
                last.adType = TxtPage.AdType.HALF;
                last.adPosition = marginHeight + y;
                // The ad page starts at the end of the text and has no lines, so it can take no
                // bookmark.
                pages.add(new TxtPage(chapterIndex, chapter.title, position, Collections.emptyList(), 0,
                        true, TxtPage.AdType.CHAPTER));
            }
        }
        // Numbered only now, since the count includes every page and the ad page.
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).index = i;
            pages.get(i).pageCount = pages.size();
        }
        return pages;
    }

    // how many of the text's first characters fit in width, at least one
    private int fit(String text, int width) {
        // Binary search on the prefix length, since a longer prefix never measures shorter. The
        // middle rounds up so that low always moves; rounding down would loop forever once high is
        // low + 1.
        int low = 1, high = text.length();
        while (low < high) {
            int middle = (low + high + 1) / 2;
            if (textPaint.measureText(text, 0, middle) <= width) {
                low = middle;
            } else {
                high = middle - 1;
            }
        }
        // Returns 1 even when a single character is wider than width. text must not be empty.
        return low;
    }

    // stands for a chapter that has no pages (yet): it is drawn with the status text
    private TxtPage placeholder(int chapterIndex) {
        // Its lines stay null, so drawPage shows the status text on it.
        TxtPage page = new TxtPage();
        page.chapterIndex = chapterIndex;
        page.title = chapterList.get(chapterIndex).title;
        return page;
    }

    private void showPage(int index) {
        // The index is clamped into the chapter's pages; a chapter without pages shows a
        // placeholder.
        curPage = status == STATUS_FINISH ? curPages.get(Math.max(0, Math.min(index, curPages.size() - 1)))
                : placeholder(currentChapterIndex);
        // Drops a turn that was prepared but did not complete, so pageChanged ignores it.
        pendingPage = null;
        pageView.updatePage(false);
        if (chapterListener != null) {
            chapterListener.onPageChange(curPage.index);
        }
    }

    // lays the chapter out again after a setting changed, staying at the same text
    private void relayout() {
        // Only a chapter that was already laid out is laid out again.
        if (chapterOpen && status == STATUS_FINISH && parse()) {
            // Stays at the same text: with old page start 1200 and new page starts 0, 900, 1800,
            // page 1 is shown.
            showPage(pageAt(curPage.startPosition));
        } else {
            pageView.updatePage(false);
        }
    }

    // the page of the current chapter that holds the text at position
    private int pageAt(int position) {
        int index = 0;
        // A position before the first page gives 0; one past the last page's start gives the last
        // page.
        while (index + 1 < curPages.size() && curPages.get(index + 1).startPosition <= position) {
            index++;
        }
        return index;
    }

    private boolean hasNextInChapter() {
        return status == STATUS_FINISH && curPage.index + 1 < curPages.size();
    }

    public boolean hasNextPage() {
        // True also when the next chapter is not cached; next() then turns to a placeholder.
        return chapterListReady && (hasNextInChapter() || currentChapterIndex + 1 < chapterList.size());
    }

    boolean prev() {
        if (!chapterListReady) {
            return false;
        }
        if (status == STATUS_FINISH && curPage.index > 0) {
            return turnTo(curPages.get(curPage.index - 1), 0);
        }
        if (currentChapterIndex == 0) {
            return false;
        }
        // Laid out only to draw the target page; currentChapterIndex does not change until
        // pageChanged.
        List<TxtPage> pages = loadPages(currentChapterIndex - 1);
        return turnTo(pages == null || pages.isEmpty() ? placeholder(currentChapterIndex - 1)
                : pages.get(pages.size() - 1), -1);
    }

    boolean next() {
        if (!hasNextPage()) {
            return false;
        }
        if (hasNextInChapter()) {
            return turnTo(curPages.get(curPage.index + 1), 0);
        }
        List<TxtPage> pages = loadPages(currentChapterIndex + 1);
        return turnTo(pages == null || pages.isEmpty() ? placeholder(currentChapterIndex + 1) : pages.get(0), 1);
    }

    /**
     * Always returns true; the chapter change, if any, waits for pageChanged so a cancelled turn
     * leaves the position as it was.
     */
    private boolean turnTo(TxtPage page, int shift) {
        pendingPage = page;
        pendingShift = shift;
        drawPending = true;
        pageView.refreshPage();
        drawPending = false;
        return true;
    }

    /** The turn prepared by prev() or next() has completed. */
    void pageChanged() {
        if (pendingPage == null) {
            return;
        }
        TxtPage page = pendingPage;
        pendingPage = null;
        if (pendingShift != 0) {
            // The chapter is laid out again here rather than reusing the page drawn for the turn;
            // when it has no pages, a placeholder is shown.
            boolean parsed = pendingShift > 0 ? nextPage() : prePage();
            page = !parsed ? placeholder(currentChapterIndex)
                    : curPages.get(pendingShift > 0 ? 0 : curPages.size() - 1);
        }
        curPage = page;
        if (chapterListener != null) {
            chapterListener.onPageChange(curPage.index);
        }
    }

    public boolean flipNextPage() {
        return pageView.turnNextPage();
    }

    public boolean flipPrevPage() {
        return pageView.turnPrePage();
    }

    /** Moves to the previous chapter's first page; false at the first chapter. */
    public boolean skipToPreviousChapter() {
        if (!chapterListReady || currentChapterIndex == 0) {
            return false;
        }
        // The next chapter may have no pages yet; showPage then shows a placeholder.
        prePage();
        showPage(0);
        return true;
    }

    /** Moves to the next chapter's first page; false at the last chapter. */
    public boolean skipToNextChapter() {
        if (!chapterListReady || currentChapterIndex + 1 >= chapterList.size()) {
            return false;
        }
        nextPage();
        showPage(0);
        return true;
    }

    public void jumpToChapter(int chapterIndex) {
        if (!chapterListReady || chapterIndex < 0 || chapterIndex >= chapterList.size()) {
            return;
        }
        currentChapterIndex = chapterIndex;
        // Cleared so a later openChapter does not go back to the saved page.
        startPage = 0;
        chapterOpen |= currentPage();
        showPage(0);
    }

    public void jumpToBookmark(Bookmark bookmark) {
        jumpToChapter(bookmark.chapter);
        if (status == STATUS_FINISH) {
            // wordStart is matched in laid-out characters, so the bookmark finds its text after
            // the text size changed.
            showPage(pageAt(bookmark.wordStart));
        }
    }

    /** Shows the current chapter's page at index. */
    public void setCurrentIndex(int index) {
        if (status == STATUS_FINISH) {
            showPage(index);
        }
    }

    /** A bookmark of the page on show, saved; null when no text is on show. */
    public Bookmark createBookmark() {
        // Ad pages and placeholders have no lines, so they yield no bookmark.
        if (status != STATUS_FINISH || curPage.lines == null || curPage.lines.isEmpty()) {
            return null;
        }
        Bookmark bookmark = new Bookmark(book.id, currentChapterIndex, curPage.index, curPage.title, curPage.lines,
                curPage.startPosition, ReaderSettings.getInstance().getTextSize(), lineSpacing.spacing);
        return ReaderSettings.getInstance().getReadRecord().save(bookmark) ? bookmark : null;
    }

    public void saveReadProgress() {
        if (chapterListReady) {
            ReaderSettings.getInstance().getReaderConfig()
                    .createOrUpdate(new BookRecord(book.id, currentChapterIndex, curPage.index));
        }
    }

    /** The chapter's text could not be had. */
    public void stopAutoFlip() {
        // Only a chapter still loading turns into an error; one with pages or with no text keeps
        // its status.
        if (status == STATUS_LOADING) {
            status = STATUS_ERROR;
            pageView.updatePage(false);
        }
    }

    public void setTextSize(int textSize) {
        applyTextSize(textSize);
        relayout();
    }

    public void setLineSpacing(LineSpacing lineSpacing) {
        this.lineSpacing = lineSpacing;
        // lineHeight depends on the spacing, so it is worked out again at the same text size.
        applyTextSize(textSize);
        relayout();
    }

    public void setPageStyle(PageStyle pageStyle) {
        this.pageStyle = pageStyle;
        // A style only changes colors, so no layout is needed.
        refreshPage();
    }

    public void setPageMode(PageMode pageMode) {
        this.pageMode = pageMode;
        pageView.setPageMode(pageMode);
        pageView.updatePage(false);
    }

    /** Draws the page again in the page style, or in the night style while night mode is on. */
    public void refreshPage() {
        applyStyle();
        pageView.updatePage(false);
        if (chapterListener != null) {
            chapterListener.onPageStyleChanged(pageStyle);
        }
    }

    public void updateBattery(int level) {
        battery = level;
        updateTime();
    }

    public void updateTime() {
        // No redraw while a page turns.
        if (!pageView.isAnimating()) {
            pageView.updatePage(true);
        }
    }

    public void close() {
        // With the list marked not ready, the paging and jump methods do nothing.
        chapterListReady = false;
        chapterListener = null;
        curPages = null;
    }

    private void applyTextSize(int size) {
        textSize = size;
        textPaint.setTextSize(size);
        // E.g. size 48 and spacing 0.5 give lineHeight 72 and paragraphGap 24.
        lineHeight = size + (int) (size * lineSpacing.spacing);
        paragraphGap = size / 2;
    }

    private void applyStyle() {
        // Night mode overrides the page style without replacing it, so leaving night mode restores
        // the style.
        PageStyle style = ReaderSettings.getInstance().isNightMode() ? PageStyle.NIGHT : pageStyle;
        bgColor = context.getResources().getColor(style.getBgColor());
        textPaint.setColor(context.getResources().getColor(style.getTextColor()));
        tipPaint.setColor(textPaint.getColor());
        pageView.setBgColor(bgColor);
    }

    /**
     * Draws the page: the chapter title and the disclaimer on top, the text, or the status while
     * there is none, and the page number, battery and time below.
     */
    void drawPage(Bitmap bitmap, boolean update) {
        if (bitmap == null) {
            return;
        }
        TxtPage page = drawPending ? pendingPage : curPage;
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        float top = (marginHeight + tipPaint.getTextSize()) / 2;
        // Centers the tip baselines in the margins: margin 84 px and tip size 36 give top 60 and
        // bottom displayHeight - 24.
        float bottom = displayHeight - (marginHeight - tipPaint.getTextSize()) / 2;
        if (page.title != null) {
            canvas.drawText(page.getTitle(), marginWidth, top, tipPaint);
        }
        String disclaimer = context.getString(R.string.reader_page_disclaimer);
        // The disclaimer is centered on a point 55 dp from the right edge.
        canvas.drawText(disclaimer, displayWidth - CommonUtil.dip2px(55) - tipPaint.measureText(disclaimer) / 2, top, tipPaint);
        String state = battery + "%  " + DateTimeUtil.formatDate(System.currentTimeMillis(), DateTimeUtil.TIME_FORMAT);
        canvas.drawText(state, displayWidth - marginWidth - tipPaint.measureText(state), bottom, tipPaint);
        // Placeholders have null lines; the ad page has an empty list and gets a page number but
        // no text.
        if (page.lines == null) {
            String text = context.getString(status == STATUS_ERROR ? R.string.common_string_error
                    : status == STATUS_EMPTY ? R.string.common_string_empty : R.string.reader_page_loading);
            canvas.drawText(text, (displayWidth - textPaint.measureText(text)) / 2, displayHeight / 2f, textPaint);
            return;
        }
        canvas.drawText((page.index + 1) + "/" + page.pageCount, marginWidth, bottom, tipPaint);
        // The first baseline is one text size below the top margin, matching layout's y + textSize
        // check.
        float y = marginHeight + textSize;
        for (int i = 0; i < page.lines.size(); i++) {
            String line = page.lines.get(i);
            // Mirrors layout's paragraph gap, which is also left out before a page's first line.
            if (i > 0 && line.startsWith(INDENT)) {
                y += paragraphGap;
            }
            canvas.drawText(line, marginWidth, y, textPaint);
            y += lineHeight;
        }
    }

    public interface Callback {
        void onChapterChange(int position);

        void requestChapters(List<CatalogItem> chapters);

        void onCategoryFinish(List<CatalogItem> chapters);

        void onPageCountChange(int count);

        void onPageChange(int position);

        void onPageStyleChanged(PageStyle style);
    }
}
