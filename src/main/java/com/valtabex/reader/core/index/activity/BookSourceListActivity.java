/*
 * Lists the available sources for one book and hands the chosen one back to the caller. onCreate
 * registers BookSourceListHandler, reads the book id and current source from the intent, builds
 * the list and asks BookSourceService for source selections. The handler receives the
 * CategoryBooksEvent and either fills the adapter in content mode or switches to error mode with a
 * toast. Tapping an entry that is not the current source asks for confirmation, and confirming
 * returns its sourceBean with RESULT_OK; any other tap just closes the page.
 */
package com.valtabex.reader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.util.ToastHelper;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.adapter.BookSourceListAdapter;
import com.valtabex.reader.core.index.domian.SourceSelection;
import com.valtabex.reader.core.index.event.CategoryBooksEvent;
import com.valtabex.reader.core.index.repository.BookSourceService;

import java.util.List;

/**
 * 书源列表页
 */
public class BookSourceListActivity extends BaseActivity {

    /**
     * Both keys are read in onCreate and written by createIntent, so starting the page through
     * createIntent fills them.
     */
    public static final String BUNDLE_BOOK_ID = "bundle_book_id";
    public static final String BUNDLE_BOOK_SOURCE = "bundle_book_source";
    /** 返回选中书源的键 */
    public static final String EXTRA_BOOK_SOURCE_ITEM = "extra_book_source_item";

    /**
     * Registered in onCreate and unregistered in onDestroy; between those calls it keeps a
     * reference to this activity.
     */
    private BookSourceListHandler handler = new BookSourceListHandler(this);

    private BookSourceListAdapter adapter;

    // extras

    private String bookId;
    private String bookSource;

    public BookSourceListActivity() {
        super("book_source_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loadBookSources runs so the resulting event has a receiver;
        // showBookSources also needs the adapter, which is why initViews comes before the load.
        handler.register();
        setTitle(R.string.book_source_list_title);
        setContentView(R.layout.activity_book_source_list);
        bookId = getIntent().getStringExtra(BUNDLE_BOOK_ID);
        bookSource = getIntent().getStringExtra(BUNDLE_BOOK_SOURCE);

        initViews();

        loadBookSources();
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.book_source_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookSourceListAdapter(this);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(divider);

        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (baseQuickAdapter, view, i) -> {
            SourceSelection selection = baseQuickAdapter.getItem(i);

            // A null item and the current source both close the page without setResult, so the
            // caller gets RESULT_CANCELED.
            if (selection != null && !selection.isCurrentSource) {
                // 变源
                showChangeSourceDialog(selection);
            } else {
                // 当前 source, 不需处理
                finish();
            }
        });
    }

    private void loadBookSources() {
        // Loading mode stays until the handler switches to content or error.
        setMode(MODE_LOADING);
        BookSourceService.getInstance().loadSourceSelections(bookId, bookSource);
    }

    /** 显示书源列表 */
    private void showBookSources(List<SourceSelection> data) {
        adapter.setNewData(data);
    }

    /** 显示更换书源 */
    private void showChangeSourceDialog(SourceSelection selection) {
        showCustomDialog(null, getString(R.string.book_source_list_dialog_change_title),
                getString(com.valtabex.reader.base.R.string.common_string_cancel), getString(R.string.book_source_list_confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    // The caller reads the chosen source back from this extra in its result
                    // intent.
                    intent.putExtra(EXTRA_BOOK_SOURCE_ITEM, selection.sourceBean);
                    setResult(RESULT_OK, intent);
                    finish();
                });
    }

    @Override
    protected void onErrorRetry() {
        // Repeats the first load with the same bookId and bookSource.
        loadBookSources();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching this activity once it is
        // torn down.
        handler.unregister();
        super.onDestroy();
    }

    public static Intent createIntent(Context context, String id, String source) {
        Intent intent = new Intent(context, BookSourceListActivity.class);
        intent.putExtra(BUNDLE_BOOK_ID, id);
        intent.putExtra(BUNDLE_BOOK_SOURCE, source);
        return intent;
    }

    private static class BookSourceListHandler extends EventHandler {
        private BookSourceListActivity mView;

        private BookSourceListHandler(BookSourceListActivity view) {
            mView = view;
        }

        /**
         * Code 0 means success and shows event.items; any other code switches to error mode and
         * shows event.message as a toast.
         */
        public void onEvent(CategoryBooksEvent event) {
            if (event.code == 0) {
                mView.setMode(MODE_CONTENT);
                mView.showBookSources(event.items);
            } else {
                mView.setMode(MODE_ERROR);
                ToastHelper.show(event.message);
            }
        }
    }
}
