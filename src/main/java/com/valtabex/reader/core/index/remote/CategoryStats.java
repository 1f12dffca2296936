/*
 * Holds per-category statistics grouped into male, female, picture and press lists, fetched with a
 * request that takes no arguments.
 */
package com.valtabex.reader.core.index.remote;

import com.valtabex.reader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.List;

public class CategoryStats implements Serializable {

    public List<CategoryItem> male;
    public List<CategoryItem> female;
    public List<CategoryItem> picture;
    public List<CategoryItem> press;

    /**
     * One category entry with its name, icon, book count, monthly count and an array of bookCover
     * strings.
     */
    public class CategoryItem implements Serializable {

        public String name;
        public String icon;
        public int bookCount;
        public int monthlyCount;
        public String[] bookCover;
    }

    public static class CategoryStatsRequest extends ApiRequest<CategoryStats> {
        public CategoryStatsRequest() {
            super("cats", "lv2/statistics", CategoryStats.class);
        }
    }
}
