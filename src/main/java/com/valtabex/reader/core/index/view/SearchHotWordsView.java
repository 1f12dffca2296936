/*
 * Inflates its own layout and fills the inner list with one inflated item TextView per hot word,
 * passing a tapped word's text to the registered listener. The listener is read at click time, so
 * it may be set before or after setData.
 */
package com.valtabex.reader.core.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.index.data.search.SearchHotWord;

import java.util.List;

/**
 * 搜索热词, 点击热词把文字交给监听者
 */
public class SearchHotWordsView extends LinearLayout {
    private LinearLayout listLayout;
    private OnItemClickListener onItemClickListener;

    public SearchHotWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_search_hot_words, this);
        listLayout = findViewById(R.id.search_hot_words_list);
    }

    public void setData(List<SearchHotWord> words) {
        // Clears the previous rows so repeated setData calls do not stack words.
        listLayout.removeAllViews();
        // Null or empty data hides the whole view, including everything else in its layout.
        setVisibility(words == null || words.isEmpty() ? GONE : VISIBLE);
        if (words == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (SearchHotWord word : words) {
            TextView textView = (TextView) inflater.inflate(R.layout.view_search_hot_word_item, listLayout, false);
            textView.setText(word.getSafeText());
            textView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The label comes from getSafeText, while the listener receives the text field
                    // itself.
                    onItemClickListener.onItemClick(word.text);
                }
            });
            listLayout.addView(textView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String text);
    }
}
