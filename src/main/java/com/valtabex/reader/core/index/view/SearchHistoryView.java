/*
 * Lists past search texts as rows that report their text to a listener when tapped, and hides
 * itself when there is nothing to show. The histories list is the source for the rows. setData
 * replaces it, addHistory and the clean button hand it to SearchRepository, and refreshList
 * redraws the rows from it, reusing row views already in listLayout.
 */
package com.valtabex.reader.core.index.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.index.repository.SearchRepository;
import com.valtabex.reader.core.index.data.search.SearchHistory;

import java.util.LinkedList;

public class SearchHistoryView extends LinearLayout {
    private LinearLayout listLayout;
    private LinkedList<SearchHistory> histories = new LinkedList<>();
    private OnItemClickListener onItemClickListener;
    private LayoutInflater inflater;

    public SearchHistoryView(Context context) {
        super(context);
        initView();
    }

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(getContext());
        inflate(getContext(), R.layout.view_search_history, this);
        // Clearing goes through the repository with the shared list, then removes all rows and
        // hides the view; listLayout is assigned below, before any click can run this.
        findViewById(R.id.search_history_clean).setOnClickListener(v -> {
            SearchRepository.getInstance().clearHistory(histories);
            listLayout.removeAllViews();
            setVisibility(GONE);
        });
        listLayout = (LinearLayout) findViewById(R.id.search_history_list);
    }

    private void refreshList() {
        for (int i = 0; i < histories.size(); i++) {
            SearchHistory searchHistory = histories.get(i);
            View itemView = listLayout.getChildAt(i);
            // Rows are reused by position and inflated only when missing. Inflating with
            // attachToRoot false takes layout params from listLayout without adding the view;
            // addView then adds it once.
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.view_search_history_item, listLayout, false);
                listLayout.addView(itemView);
            }
            TextView textView = (TextView) itemView.findViewById(R.id.search_history_item_text);
            // The text is stored as the tag and read back in the listener, so a reused row reports
            // its current text; the divider below is hidden on the last row only.
            textView.setTag(searchHistory.getSafeText());
            textView.setText(searchHistory.getSafeText());
            textView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick((String) v.getTag());
                }
            });
            itemView.findViewById(R.id.search_history_item_divider).setVisibility(i + 1 == histories.size() ? GONE : VISIBLE);
        }
        // Rows left over from a longer list are dropped; for example, 5 rows and 3 histories
        // remove 2 views starting at index 3.
        if (listLayout.getChildCount() > histories.size()) {
            listLayout.removeViews(histories.size(), listLayout.getChildCount() - histories.size());
        }
    }

    public void setData(LinkedList<SearchHistory> list) {
        // A null or empty list only hides the view; histories and the rows keep their old
        // contents.
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        histories.clear();
        histories.addAll(list);
        setVisibility(VISIBLE);
        refreshList();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void addHistory(String text) {
        // The repository receives the shared list, so refreshList afterwards shows whatever the
        // repository recorded in it.
        SearchRepository.getInstance().recordHistory(histories, new SearchHistory(text, System.currentTimeMillis()));
        setVisibility(VISIBLE);
        refreshList();
    }

    public interface OnItemClickListener {
        void onItemClick(String text);
    }
}
