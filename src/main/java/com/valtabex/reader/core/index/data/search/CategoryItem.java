/*
 * Row model of category_home_item, built from a remote CategoryStats.CategoryItem plus a category
 * type. The cover array is stored as a single JSON text column: it is written through
 * CommonUtil.toJson in the mapping constructor and read back through CommonUtil.fromJson.
 * getFirstBookCover parses that column on demand and caches the first entry in a field that is not
 * persisted.
 */
package com.valtabex.reader.core.index.data.search;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.core.index.remote.CategoryStats;

import java.io.Serializable;

/**
 * 首页分类数据。
 */
@DatabaseTable(tableName = CategoryItem.TABLE)
public class CategoryItem implements Serializable {

    static final String TABLE = "category_home_item";

    static final String FIELD_ID = "id";
    static final String FIELD_NAME = "name";
    static final String FIELD_BOOK_COUNT = "book_count";
    static final String FIELD_MONTHLY_COUNT = "monthly_count";
    static final String FIELD_ICON = "icon";
    static final String FIELD_BOOK_COVER = "book_cover";
    static final String FIELD_CATEGORY_TYPE = "category_type";

    /**
     * Values stored in categoryType and matched by CategoryDao.queryByCategoryType.
     */
    public static final int CATEGORY_TYPE_MALE = 1;
    public static final int CATEGORY_TYPE_FEMALE = 2;
    public static final int CATEGORY_TYPE_PICTURE = 3;
    public static final int CATEGORY_TYPE_PRESS = 4;

    /**
     * generatedId lets the database assign the key on insert, so the mapping constructor leaves id
     * at 0.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    public int id;

    @DatabaseField(columnName = FIELD_CATEGORY_TYPE)
    public int categoryType;

    @DatabaseField(columnName = FIELD_NAME)
    public String name;

    @DatabaseField(columnName = FIELD_BOOK_COUNT)
    public int bookCount;

    @DatabaseField(columnName = FIELD_MONTHLY_COUNT)
    public int monthlyCount;

    @DatabaseField(columnName = FIELD_ICON)
    public String icon;

    @DatabaseField(columnName = FIELD_BOOK_COVER)
    public String bookCover;

    public CategoryItem() {
    }

    /**
     * The remote item's cover array is flattened into one string; all other fields are copied as
     * they are.
     */
    public CategoryItem(CategoryStats.CategoryItem categoryItem, int categoryType) {
        this.categoryType = categoryType;
        this.name = categoryItem.name;
        this.bookCount = categoryItem.bookCount;
        this.monthlyCount = categoryItem.monthlyCount;
        this.icon = categoryItem.icon;
        this.bookCover = serializeCovers(categoryItem.bookCover);
    }

    private String serializeCovers(String[] covers) {
        // A null array stays null in the column instead of becoming a JSON value.
        return covers == null ? null : CommonUtil.toJson(covers);
    }

    private String[] parseCovers(String coverString) {
        return coverString == null ? null : CommonUtil.fromJson(coverString, String[].class);
    }

    /**
     * This field has no DatabaseField annotation, so it is never stored in the table. Once set, it
     * is not recomputed if bookCover changes later.
     */
    private String firstBookCover;

    public String getFirstBookCover() {
        if (firstBookCover == null) {
            String[] covers = parseCovers(bookCover);
            // An empty string marks "no cover" and, being non-null, stops later calls from parsing
            // again. For example, a stored array {a, b} yields a, while null or an empty array
            // yields "".
            firstBookCover = (covers != null && covers.length > 0) ? covers[0] : "";
        }
        return firstBookCover;
    }
}
