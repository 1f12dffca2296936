/*
 * A screen that shows the reading history that SettingSyncManager loads. onCreate registers an
 * event handler, shows loading mode and requests all entries. Each SettingListEvent dismisses the
 * loading and shows its list, or empty mode when the list is null or empty. The clean icon in the
 * title bar asks for confirmation before calling clearSettings. Tapping a row opens the book's
 * detail screen.
 */
package com.valtabex.reader.core.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bestnovelteam.reader.novel.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.setting.action.SettingSyncManager;
import com.valtabex.reader.core.setting.adapter.HistoryBookListAdapter;
import com.valtabex.reader.core.setting.data.db.HistoryBook;
import com.valtabex.reader.core.setting.event.SettingListEvent;

import java.util.List;

public class HistoryBookListActivity extends BaseActivity {

	/**
	 * The handler is registered in onCreate before loadHistory sends its request, and unregistered
	 * in onDestroy.
	 */
	private BookListHandler bookListHandler = new BookListHandler(this);

	private HistoryBookListAdapter adapter;

	public HistoryBookListActivity() {
		super("history_book_list");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bookListHandler.register();
		setTitle(R.string.history_title);
		setContentView(R.layout.activity_history_book_list);
		initViews();
		loadHistory();
	}

	private void initViews() {
		getTitleBar().setRightImageResource(R.drawable.ico_title_clean);
		getTitleBar().setRightImageOnClickListener(v -> showCustomDialog(null,
				getString(R.string.history_clean_title),
				getString(com.valtabex.reader.base.R.string.common_string_cancel),
				getString(R.string.history_clean_yes),
				(dialog, which) -> dialog.dismiss(),
				(dialog, which) -> {
					dialog.dismiss();
					// clearSettings is only called when showDefaultLoading returns true.
					if (showDefaultLoading()) {
						SettingSyncManager.getInstance().clearSettings();
					}
				}));
		// This text is the one shown when showHistory switches to empty mode.
		setEmptyText(getString(R.string.history_empty));

		RecyclerView recyclerView = findViewById(R.id.history_book_list_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new HistoryBookListAdapter();
		recyclerView.setAdapter(adapter);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		itemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
		recyclerView.addItemDecoration(itemDecoration);

		adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (baseQuickAdapter, view, position) -> {
			HistoryBook item = adapter.getItem(position);
			if (item != null) {
				// The detail screen is opened from the history entry's id and author alone.
				startActivity(BookDetailActivity.createIntent(this, item.id, item.author));
			}
		});
	}

	private void loadHistory() {
		setMode(MODE_LOADING);
		// The result arrives as a SettingListEvent, which BookListHandler passes to showHistory.
		SettingSyncManager.getInstance().loadAllSettings();
	}

	private void showHistory(List<HistoryBook> items) {
		// With nothing to show, the clean icon is hidden. setNewData still runs, so rows from an
		// earlier list are replaced.
		if (items == null || items.isEmpty()) {
			getTitleBar().setRightImageVisibility(View.GONE);
			setMode(MODE_EMPTY);
			adapter.setNewData(items);
		} else {
			getTitleBar().setRightImageVisibility(View.VISIBLE);
			setMode(MODE_CONTENT);
			adapter.setNewData(items);
		}
	}

	@Override
	protected void onDestroy() {
		bookListHandler.unregister();
		super.onDestroy();
	}

	public static Intent newIntent(Context context) {
		return new Intent(context, HistoryBookListActivity.class);
	}

	private static class BookListHandler extends EventHandler {

		private HistoryBookListActivity mView;

		private BookListHandler(HistoryBookListActivity view) {
			mView = view;
		}

		public boolean onEvent(SettingListEvent event) {
			// Every SettingListEvent dismisses the loading indicator, whether it answers the first
			// load or a clear.
			mView.dismissLoading();
			mView.showHistory(event.settings);
			return true;
		}
	}

}
