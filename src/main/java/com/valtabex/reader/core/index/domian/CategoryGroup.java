/*
 * A category group with its name, cover and book count. Its section list starts empty and is
 * filled after construction, and getSafeName returns the name in simplified Chinese.
 */
package com.valtabex.reader.core.index.domian;

import com.valtabex.reader.common.util.ReaderTextUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryGroup implements Serializable {
    public String name; // 名字
    public String bookCover; // 图标地址
    public int bookCount; // 书籍数量
    public ArrayList<CategorySection> sectionList = new ArrayList<>();

    public CategoryGroup(String name, String bookCover, int bookCount) {
        this.name = name;
        this.bookCover = bookCover;
        this.bookCount = bookCount;
    }

    public String getSafeName() {
        return ReaderTextUtil.toSimplifiedChinese(name);
    }
}
