/*
 * Maps one row of the bookmark table and is filled by the eight-argument constructor when a
 * bookmark is made. The constructor condenses the page's text lines into a short preview and
 * stamps the creation time as "yyyy-MM-dd HH:mm" text, while the database generates the id on
 * insert. The title and preview getters pass the stored text through
 * ReaderTextUtil.toSimplifiedChinese instead of returning the raw field.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valtabex.reader.common.util.DateTimeUtil;
import com.valtabex.reader.common.util.ReaderTextUtil;

import java.util.List;

@DatabaseTable(tableName = "bookmark")
public class Bookmark {

    public static final String TITLE = "title";
    public static final String SHORT_CONTENT = "short_content";
    public static final String WORD_START = "word_start";
    public static final String TEXT_SIZE = "text_size";
    public static final String LINE_SPACING = "line_spacing";
    public static final String DATE_TIME = "datetime";

    public static final String ID = "id";
    /**
     * These constants are package-private, so only code in this package, such as the DAOs, can
     * name these columns through them.
     */
    static final String BOOK_ID = "book_id";
    static final String CHAPTER = "chapter";
    static final String PAGE = "page";

    /**
     * Stays 0 on a new instance until it is created through a DAO, which writes the generated
     * value back.
     */
    @DatabaseField(columnName = ID, generatedId = true)
    public int bookmarkId;

    @DatabaseField(columnName = BOOK_ID)
    public String bookId;

    @DatabaseField(columnName = CHAPTER)
    public int chapter;

    @DatabaseField(columnName = PAGE)
    public int page;

    @DatabaseField(columnName = TITLE)
    public String title;

    @DatabaseField(columnName = SHORT_CONTENT)
    public String shortContent;

    @DatabaseField(columnName = WORD_START)
    public int wordStart;

    @DatabaseField(columnName = TEXT_SIZE)
    public int textSize;

    @DatabaseField(columnName = LINE_SPACING)
    public float lineSpacing;

    @DatabaseField(columnName = DATE_TIME)
    public String dateTime;

    public Bookmark() {
    }

    public Bookmark(String bookId,
                    int chapter,
                    int page,
                    String title,
                    List<String> contents,
                    int wordStart,
                    int textSize,
                    float lineSpacing) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.page = page;
        this.title = title;
        this.shortContent = buildShortContent(contents);
        this.wordStart = wordStart;
        this.textSize = textSize;
        this.lineSpacing = lineSpacing;
        // Stored as formatted text; with this zero-padded, year-first pattern, plain string order
        // is also chronological order.
        this.dateTime = DateTimeUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
    }

    /**
     * Appends whole lines while the text so far is under 50 characters, so the result can run past
     * 50. For lines of 30, 30 and 10 characters, the first two give 60 and the third is skipped.
     * Null or empty input yields an empty string.
     */
    private String buildShortContent(List<String> contents) {
        StringBuilder builder = new StringBuilder();
        if (contents == null || contents.isEmpty()) {
            return builder.toString();
        }
        for (String content : contents) {
            if (builder.length() < 50) {
                builder.append(content);
            }
        }
        return builder.toString();
    }

    public String getTitle() {
        return ReaderTextUtil.toSimplifiedChinese(title);
    }

    public String getShortContent() {
        return ReaderTextUtil.toSimplifiedChinese(shortContent);
    }
}
