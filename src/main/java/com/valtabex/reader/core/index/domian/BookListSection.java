/*
 * Groups book-list tags under a short title. The tag list starts empty rather than null, and the
 * title getter converts the title to simplified Chinese.
 */
package com.valtabex.reader.core.index.domian;

import com.valtabex.reader.common.util.ReaderTextUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class BookListSection implements Serializable {
    public String shortTitle; // 副名字
    public ArrayList<BookListTag> bookListSubjectList = new ArrayList<>();

    public String getSafeShortTitle() {
        return ReaderTextUtil.toSimplifiedChinese(shortTitle);
    }
}
