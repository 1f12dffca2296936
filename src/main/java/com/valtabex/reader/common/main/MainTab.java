/*
 * Three main-screen tabs, each with a fixed integer code that fromCode maps back to a tab.
 */
package com.valtabex.reader.common.main;

public enum MainTab {
    TAB_BOOKSHELF(0),
    TAB_RANKING(1),
    TAB_CATEGORY(2);

    private int code;

    MainTab(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static MainTab fromCode(int code) {
        for (MainTab tab : MainTab.values()) {
            if (tab.getCode() == code) {
                return tab;
            }
        }
        // Unknown codes, such as 7, fall back to the bookshelf tab.
        return TAB_BOOKSHELF;
    }
}
