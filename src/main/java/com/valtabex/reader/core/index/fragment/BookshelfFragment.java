/*
 * Shows the saved books in a list or a three-column grid, with a subscribe banner as the adapter
 * header and a title bar for search, settings, downloads and layout switching. Books are requested
 * from BookshelfManager and come back as a SavedBooksEvent through the nested handler, which sets
 * the state and fills the adapter. Deletion goes through the bound download service: the book
 * waits in pendingDeleteBook until the service reports its task deleted, and only then leaves the
 * shelf and the list. The handler lives from onCreateView to onDestroyView, and the service
 * binding lives from onCreate to onDestroy.
 */
package com.valtabex.reader.core.index.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bestnovelteam.reader.novel.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtabex.googleplay.BillingManager;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.StateFragment;
import com.valtabex.reader.common.view.CommonTitleBarView;
import com.valtabex.reader.common.view.SubscribeView;
import com.valtabex.reader.core.index.activity.SearchActivity;
import com.valtabex.reader.core.index.adapter.BookshelfAdapter;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.domian.BookshelfDisplayMode;
import com.valtabex.reader.core.index.event.BookshelfChangeEvent;
import com.valtabex.reader.core.index.event.SavedBooksEvent;
import com.valtabex.reader.core.index.event.TextEvent;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.reader.page.Book;
import com.valtabex.reader.core.setting.activity.DownloadListActivity;
import com.valtabex.reader.core.setting.activity.SettingActivity;
import com.valtabex.reader.core.setting.item.SettingItem;
import com.valtabex.reader.core.setting.service.DownloadService;

import java.util.List;

public class BookshelfFragment extends StateFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {
    private CommonTitleBarView titleBar;
    private FrameLayout headerContainer;
    private SwipeRefreshLayout refreshLayout;
    private SubscribeView subscribeView;
    private RecyclerView recyclerView;
    private BookshelfAdapter adapter;
    private BookshelfHandler handler;
    private BookshelfDisplayMode displayMode;
    private View contentView;
    /**
     * The book waiting for the download service to confirm that its task is deleted; null when no
     * delete is in progress.
     */
    private CollectedBook pendingDeleteBook;
    private ServiceConnection serviceConnection;
    private DownloadService.TaskListener downloadListener;
    /**
     * Null until the service connects, and null again after it disconnects or the fragment is
     * destroyed; confirming a delete does nothing while it is null.
     */
    private DownloadService.DownloadApi downloadBinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created here but registered only once the view is built.
        handler = new BookshelfHandler(this);
        // The saved mode is read before the views exist, so the first setupRecyclerView call picks
        // the matching layout manager.
        displayMode = BookshelfManager.getInstance().getDisplayMode();
        bindDownloadService();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before loadData, so the handler is already listening when the manager is
        // asked for books.
        handler.register();
        ViewGroup parent = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.fragment_bookshelf, parent, false);
        initViews();
        // The first load shows the loading state and asks for a refresh; the books arrive later as
        // a SavedBooksEvent.
        loadData(true, true);
        return parent;
    }

    /**
     * Supplies the title bar as the base content view; shouldClearView later spares exactly this
     * view.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        titleBar = (CommonTitleBarView) inflater.inflate(R.layout.view_bookshelf_header, parent, false);
        return titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // subscribeView exists only after initViews, which runs in onCreateView.
        if (subscribeView != null) {
            subscribeView.refresh();
        }
    }

    private void initViews() {
        setContentView(contentView);
        initTitleBar();
        setEmptyText(getString(R.string.bookshelf_empty_text));
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.bookshelf_swipe_refresh_layout);
        // Pull-to-refresh reloads with refresh on but without the loading state, so the spinner
        // stays until renderBookList stops it.
        refreshLayout.setOnRefreshListener(() -> loadData(false, true));
        recyclerView = (RecyclerView) contentView.findViewById(R.id.bookshelf_recycler_view);
        // The header container must exist before setupRecyclerView runs, because that method
        // detaches it from any old parent and adds it to the new adapter.
        headerContainer = new FrameLayout(activity);
        headerContainer.setMinimumHeight(1);
        headerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        subscribeView = new SubscribeView(activity);
        headerContainer.addView(subscribeView);
        setupRecyclerView();
        // A subscription is started only while the fragment is attached to an activity.
        subscribeView.setOnClickListener(v -> {
            if (BookshelfFragment.this.getActivity() != null) {
                BillingManager.getInstance().subscribe(BookshelfFragment.this.getActivity());
            }
        });
    }

    private void initTitleBar() {
        ViewCompat.setElevation(titleBar, 10);
        titleBar.setSearchVisibility(View.VISIBLE);
        titleBar.setSearchOnClickListener(v -> {
            activity.startActivityAnimated(SearchActivity.createIntent(activity, true), false);
            activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        });
        titleBar.setLeftImageResource(R.drawable.ico_title_setting);
        titleBar.setLeftImageOnClickListener(v -> startActivity(SettingActivity.newIntent(activity)));
        titleBar.setRightImageResource(R.drawable.ico_title_download);
        titleBar.setRightImageOnClickListener(v -> startActivity(DownloadListActivity.newIntent(activity)));
        // The second right icon shows the current mode: the list icon in list mode, the grid icon
        // otherwise.
        titleBar.setRightImage2Resource(BookshelfManager.getInstance().getDisplayMode() == BookshelfDisplayMode.MODE_LIST ? R.drawable.ico_title_list : R.drawable.ico_title_grid);
        titleBar.setRightImage2OnClickListener(v -> toggleDisplayMode());
    }

    private void toggleDisplayMode() {
        // Decides from the mode stored in BookshelfManager, not from the local field. For example,
        // in list mode the grid icon is set and the mode switches to grid.
        if (BookshelfManager.getInstance().getDisplayMode() == BookshelfDisplayMode.MODE_LIST) {
            titleBar.setRightImage2Resource(R.drawable.ico_title_grid);
            setDisplayMode(BookshelfDisplayMode.MODE_GRID);
        } else {
            titleBar.setRightImage2Resource(R.drawable.ico_title_list);
            setDisplayMode(BookshelfDisplayMode.MODE_LIST);
        }
    }

    private void setupRecyclerView() {
        if (recyclerView != null) {
            if (displayMode == BookshelfDisplayMode.MODE_LIST) {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            } else {
                // Grid mode places three items per row.
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            }
            // Rebuilding the adapter for a new mode carries over the previous adapter's books, so
            // switching layout keeps the list. On the first call there is no adapter yet, so null
            // is passed.
            adapter = new BookshelfAdapter(activity, displayMode, adapter == null ? null : adapter.getData());
            adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);
            adapter.setOnItemLongClickListener((BaseQuickAdapter.OnItemLongClickListener) this);
            // A view can have only one parent, so the header is detached from the old adapter's
            // view before it is added again.
            if (headerContainer.getParent() != null) {
                ((ViewGroup) headerContainer.getParent()).removeView(headerContainer);
            }
            adapter.addHeaderView(headerContainer);
            recyclerView.setAdapter(adapter);
        }
    }

    private void bindDownloadService() {
        // The task listener is attached when the service connects and detached when it
        // disconnects.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                downloadBinder = (DownloadService.DownloadApi) iBinder;
                downloadBinder.addTaskListener(downloadListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                downloadBinder.removeTaskListener(downloadListener);
                downloadBinder = null;
            }
        };
        // Only deletion is handled; the other callbacks are left empty.
        downloadListener = new DownloadService.TaskListener() {
            @Override
            public void onTasksSynced() {

            }

            @Override
            public void onTaskAdded(int state, String key, SettingItem item) {

            }

            @Override
            public void onTaskPaused(int state, String key, SettingItem item) {

            }

            @Override
            public void onTaskResumed(int state, String key, SettingItem item) {

            }

            @Override
            public void onTaskDeleted(int state, String key, SettingItem item) {
                // Acts only when the deleted task's key matches the pending book's id, so
                // deletions started elsewhere are ignored.
                if (pendingDeleteBook != null && key.equals(pendingDeleteBook.id)) {
                    activity.dismissLoading();
                    // Passes type 3 to removeBook. The BookshelfChangeEvent handler below ignores
                    // type 3, and the list is updated directly here instead.
                    BookshelfManager.getInstance().removeBook(3, pendingDeleteBook);
                    adapter.getData().remove(pendingDeleteBook);
                    adapter.notifyDataSetChanged();
                    pendingDeleteBook = null;
                    // Passes 2 when the last book has just been removed and 1 otherwise.
                    setMode(adapter.getData().isEmpty() ? 2 : 1);
                }
            }
        };
        activity.bindService(new Intent(activity, DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is cast to CollectedBook, and a null item opens nothing.
        CollectedBook bean = (CollectedBook) adapter.getItem(position);
        if (bean != null) {
            startActivity(BookReaderActivity.createIntent(activity, new Book(bean)));
        }
    }

    /**
     * With more than one book and a position above 0, the menu with move-to-top is offered. With a
     * single book, or at position 0, only the delete confirmation is shown.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View itemView, int position) {
        CollectedBook bean = (CollectedBook) adapter.getItem(position);
        if (bean != null) {
            if (adapter.getData().size() > 1 && position > 0) {
                showItemMenu(bean);
            } else {
                confirmDelete(bean);
            }
        }
        // Returns true to consume the long click.
        return true;
    }

    private void showItemMenu(CollectedBook bean) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(bean.title);
            // Menu index 0 moves the book to the top, and index 1 asks to delete it.
            builder.setItems(R.array.bookshelf_menu, (dialog, which) -> {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        moveToTop(bean);
                        break;
                    case 1:
                        confirmDelete(bean);
                        break;
                }
            });
            builder.setPositiveButton(com.valtabex.reader.base.R.string.common_string_cancel, (dialog, which) -> dialog.dismiss());
            AlertDialog dialog = builder.create();
            dialog.show();
            // Dialog buttons exist only after show(), so the cancel button is recolored afterwards
            // and checked for null first.
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(Color.BLACK);
            }
        }
    }

    private void moveToTop(CollectedBook bean) {
        // Gives the book a sequence one below the current first book's, so a first book at 100
        // makes this one 99. The new sequence is then stored and the book is moved to index 0.
        bean.sequence = ((CollectedBook) adapter.getData().get(0)).sequence - 1;
        BookshelfManager.getInstance().updateTimestamp(bean.id, bean.sequence);
        adapter.getData().remove(bean);
        adapter.getData().add(0, bean);
        adapter.notifyDataSetChanged();
    }

    /**
     * Cancel clears any pending book. Confirm starts deletion only when the service is connected,
     * and the actual removal waits for onTaskDeleted.
     */
    private void confirmDelete(CollectedBook bean) {
        activity.showCustomDialog(
                null,
                getString(R.string.bookshelf_dialog_delete_title, bean.title),
                getString(com.valtabex.reader.base.R.string.common_string_cancel),
                getString(R.string.bookshelf_remove_bookshelf),
                (dialog, which) -> {
                    dialog.dismiss();
                    pendingDeleteBook = null;
                },
                (dialog, which) -> {
                    dialog.dismiss();
                    if (downloadBinder != null) {
                        activity.showDefaultLoading();
                        pendingDeleteBook = bean;
                        downloadBinder.deleteTask(bean.id);
                    }
                });
    }

    /**
     * showLoading switches to the loading state first, and refresh is passed straight to
     * BookshelfManager.loadBooks.
     */
    private void loadData(boolean showLoading, boolean refresh) {
        if (showLoading) {
            setMode(MODE_LOADING);
        }
        BookshelfManager.getInstance().loadBooks(refresh);
    }

    /**
     * While the loading state is on, switching to content ends it; otherwise the refresh spinner
     * is stopped. The handler sets content mode just before calling this method, so calls through
     * the handler take the else branch.
     */
    private void renderBookList(SavedBooksEvent event) {
        if (getMode() == MODE_LOADING) {
            setMode(MODE_CONTENT);
        } else {
            refreshLayout.setRefreshing(false);
        }
        // Replaces the adapter data with the event's books.
        adapter.setNewData(event.books);
    }

    /**
     * Finds the book whose id equals event.text and copies the event's fields onto it: enabled to
     * isUpdate, source to updated, url to lastChapter, and cancelled to isSerial. Only the first
     * match is changed.
     */
    private void updateBookInfo(TextEvent event) {
        List<CollectedBook> list = adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            CollectedBook book = list.get(i);
            if (book.id.equals(event.text)) {
                book.isUpdate = event.enabled;
                book.updated = event.source;
                book.lastChapter = event.url;
                book.isSerial = event.cancelled;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Stores the mode in the field and in BookshelfManager, then rebuilds the layout manager and
     * the adapter.
     */
    public void setDisplayMode(BookshelfDisplayMode displayMode) {
        this.displayMode = displayMode;
        BookshelfManager.getInstance().setDisplayMode(displayMode);
        setupRecyclerView();
    }

    /**
     * Returns false only for the title bar.
     */
    @Override
    public boolean shouldClearView(View view) {
        return titleBar != view;
    }

    @Override
    protected void onRetry() {
        loadData(true, true);
    }

    @Override
    public void onDestroyView() {
        // Unregistered together with the view, matching the register call in onCreateView.
        handler.unregister();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unbinding the service and removing the listener mirror what bindDownloadService set up
        // in onCreate.
        activity.unbindService(serviceConnection);
        if (downloadBinder != null) {
            downloadBinder.removeTaskListener(downloadListener);
            downloadBinder = null;
        }
        super.onDestroy();
    }

    /**
     * Passes bookshelf events on to the fragment it was built with.
     */
    private static class BookshelfHandler extends EventHandler {
        private BookshelfFragment mView;

        private BookshelfHandler(BookshelfFragment mView) {
            this.mView = mView;
        }

        public void onEvent(SavedBooksEvent event) {
            // A null or empty book list shows the empty state instead of rendering.
            if (event.books != null && !event.books.isEmpty()) {
                mView.setMode(MODE_CONTENT);
                mView.renderBookList(event);
            } else {
                mView.setMode(MODE_EMPTY);
            }
        }

        public void onEvent(TextEvent event) {
            // Events without a book id are ignored.
            if (event.text != null) {
                mView.updateBookInfo(event);
            }
        }

        public void onEvent(BookshelfChangeEvent event) {
            // Any change type except 3 reloads quietly, without the loading state and without
            // refresh.
            if (event.type != 3) {
                mView.loadData(false, false);
            }
        }
    }
}
