/*
 * Shows a book's table of contents and opens the reader at the chapter the user picks. onCreate
 * reads a BookDetail from the intent, registers BookChaptersHandler and asks BookSourceService for
 * the toc. The TocEvent reply stores the CollectedBook it carries and fills the list. A title-bar
 * button, hidden until the chapters arrive, reverses the list in place, and the ascending flag
 * records the shown order so a tapped position can be mapped back. When the reader returns
 * RESULT_OK, this page passes RESULT_OK on to its own caller and closes.
 */
package com.valtabex.reader.core.index.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.adapter.ChapterListAdapter;
import com.valtabex.reader.core.index.event.TocEvent;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.repository.BookSourceService;
import com.valtabex.reader.core.index.remote.BookDetail;
import com.valtabex.reader.core.index.remote.BookToc;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.reader.page.Book;

import java.util.Collections;

/**
 * 书籍目录
 */
public class BookCatalogActivity extends BaseActivity {

    private static class BookChaptersHandler extends EventHandler {

        private BookCatalogActivity mView;

        private BookChaptersHandler(BookCatalogActivity view) {
            mView = view;
        }

        /**
         * On code 0 the page switches to content and keeps the event's CollectedBook for building
         * the reader's Book. Any other code shows the error view, from which onErrorRetry loads
         * again.
         */
        public void onEvent(TocEvent event) {
            if (event.code == 0) {
                mView.setMode(MODE_CONTENT);
                mView.currentChapter = event.book;
                mView.showChapters(event.toc);
            } else {
                mView.setMode(MODE_ERROR);
            }
        }
    }

    private RecyclerView recyclerView;
    private BookDetail bookDetail;
    private ChapterListAdapter adapter;

    public static final String EXTRA_BOOK_DETAIL = "bundle_book_detail";

    public static final int REQUEST_READ = 100;

    private BookChaptersHandler chaptersHandler = new BookChaptersHandler(this);
    /**
     * True while the list is in the order the toc was received; each toggleSortOrder call flips
     * it.
     */
    private boolean ascending = true;
    private CollectedBook currentChapter;

    public BookCatalogActivity() {
        super("book_catalog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookDetail = (BookDetail) getIntent().getSerializableExtra(EXTRA_BOOK_DETAIL);

        chaptersHandler.register();
        setContentView(R.layout.activity_book_chapters);
        setTitle(R.string.book_catalog_title);
        initViews();
        loadChapters();
    }

    private void initViews() {
        // The sort icon starts as ascending and stays hidden until showChapters runs, so the order
        // cannot be toggled on an empty list.
        getTitleBar().setRightImageResource(R.drawable.ico_sort_asc);
        getTitleBar().setRightImageOnClickListener(v -> {
            toggleSortOrder();
            // The icon is picked after toggleSortOrder has flipped ascending, so it shows the new
            // order.
            getTitleBar().setRightImageResource(
                    ascending ? R.drawable.ico_sort_asc : R.drawable.ico_sort_desc);
        });
        getTitleBar().setRightImageVisibility(View.GONE);
        recyclerView = findViewById(R.id.book_chapter_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the id of the BookDetail from the intent, so that extra must be present
        // before initViews runs.
        adapter = new ChapterListAdapter(this, bookDetail._id);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(itemDecoration);

        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            BookToc.TocChapter chapter = (BookToc.TocChapter) adapter.getItem(position);
            if (chapter != null) {
                finish();
                // the list may be reversed, the reader expects the original order
                int readIndex = ascending ? position : adapter.getData().size() - 1 - position;
                startActivityForResult(BookReaderActivity.createIntent(this,
                        new Book(bookDetail, currentChapter), readIndex), REQUEST_READ);
            }
        });
    }

    private void loadChapters() {
        BookSourceService.getInstance().loadBookToc(bookDetail._id);
        setMode(MODE_LOADING);
    }

    private void showChapters(BookToc toc) {
        // The sort button becomes usable only once there is a list to reorder.
        getTitleBar().setRightImageVisibility(View.VISIBLE);
        adapter.setNewData(toc.chapters);
    }

    /**
     * Flips ascending first so the click handler maps positions using the new order. It then
     * reverses the adapter's own data list in place instead of building a new one, and redraws
     * every row.
     */
    private void toggleSortOrder() {
        ascending = !ascending;
        // recyclerView.stopScroll() is called before the list contents are reversed.
        recyclerView.stopScroll();
        Collections.reverse(adapter.getData());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onErrorRetry() {
        loadChapters();
    }

    @Override
    protected void onDestroy() {
        chaptersHandler.unregister();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful read ends this screen too and reports RESULT_OK upward, which
        // BookDetailActivity also treats as a reason to close.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_READ) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The BookDetail goes in as a Serializable extra, and onCreate reads it back with
     * getSerializableExtra.
     */
    public static Intent createIntent(Context context, BookDetail bookDetail) {
        Intent intent = new Intent(context, BookCatalogActivity.class);
        intent.putExtra(EXTRA_BOOK_DETAIL, bookDetail);
        return intent;
    }
}
