/*
 * Pairs each bookshelf display mode with a stored int value and the item layout it uses.
 */
package com.valtabex.reader.core.index.domian;

import android.support.annotation.LayoutRes;

import com.bestnovelteam.reader.novel.R;

public enum BookshelfDisplayMode {
    MODE_GRID(0, R.layout.view_bookshelf_grid),
    MODE_LIST(1, R.layout.view_bookshelf_list);

    public int value;
    public int layoutRes;

    BookshelfDisplayMode(int value, @LayoutRes int layoutRes) {
        this.value = value;
        this.layoutRes = layoutRes;
    }

    /**
     * Looks up a mode by its stored value by scanning all modes, and falls back to grid for any
     * unknown value: 1 gives MODE_LIST, but 7 gives MODE_GRID.
     */
    public static BookshelfDisplayMode fromValue(int value) {
        for (BookshelfDisplayMode n : BookshelfDisplayMode.values()) {
            if (value == n.value) {
                return n;
            }
        }
        return MODE_GRID;
    }
}
