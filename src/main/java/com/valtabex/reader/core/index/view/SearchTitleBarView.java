/*
 * Inflates the search title bar layout into itself and connects its input box and its left, right
 * and clear buttons to listeners the caller supplies. The input box is looked up once in the
 * constructor and kept, while each button is found by id on every call, so all setters work at any
 * time after construction.
 */
package com.valtabex.reader.core.index.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;

/**
 * 搜索页标题栏: 返回, 输入框, 清除, 搜索
 */
public class SearchTitleBarView extends RelativeLayout {
    private EditText searchEdit;

    public SearchTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this view as root, inflate attaches the layout's children here, so it must run
        // before findViewById can find the input box.
        inflate(context, R.layout.view_search_title_bar, this);
        searchEdit = findViewById(R.id.search_title_bar_edit);
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        findViewById(R.id.search_title_bar_left).setOnClickListener(listener);
    }

    public void setRightOnClickListener(OnClickListener listener) {
        findViewById(R.id.search_title_bar_right).setOnClickListener(listener);
    }

    public void setClearOnClickListener(OnClickListener listener) {
        findViewById(R.id.search_title_bar_clear).setOnClickListener(listener);
    }

    public void setClearVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden clear button also gives up its space in the
        // layout.
        findViewById(R.id.search_title_bar_clear).setVisibility(visible ? VISIBLE : GONE);
    }

    /** The keyboard's action key (search) on the input box. */
    public void setSearchOnKeyListener(TextView.OnEditorActionListener listener) {
        searchEdit.setOnEditorActionListener(listener);
    }

    public void addTextWatcher(TextWatcher watcher) {
        searchEdit.addTextChangedListener(watcher);
    }

    public void removeTextWatcher(TextWatcher watcher) {
        searchEdit.removeTextChangedListener(watcher);
    }

    public CharSequence getSearchText() {
        // Returns the box's live Editable, which changes as the user types; call toString for a
        // fixed copy.
        return searchEdit.getText();
    }

    public void setSearchText(String text) {
        // setText also fires every TextWatcher added through addTextWatcher.
        searchEdit.setText(text);
        // Moves the cursor to the end of the new text, for example to 3 after "abc".
        searchEdit.setSelection(searchEdit.length());
    }
}
