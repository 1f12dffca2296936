/*
 * Lists the download tasks that DownloadService holds, binding to the service on create and
 * showing its task list in a RecyclerView. Once the service connects, the binder's list becomes
 * the adapter data, and two listeners registered on the binder refresh single rows or the whole
 * list as tasks are added, paused, resumed, deleted or make progress. Tapping a row's button
 * pauses or resumes its task by status code, but only for subscribers. The delete button and a
 * long press both ask for confirmation before deleting through the binder. The listeners are
 * removed on disconnect and again on destroy.
 */
package com.valtabex.reader.core.setting.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bestnovelteam.reader.novel.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtabex.googleplay.BillingManager;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.dialog.SubscribeDialog;
import com.valtabex.reader.core.setting.adapter.DownloadListAdapter;
import com.valtabex.reader.core.setting.item.SettingItem;
import com.valtabex.reader.core.setting.service.DownloadService;

import java.util.List;

public class DownloadListActivity extends BaseActivity {

	private DownloadListAdapter listAdapter;

	// ==================================== Download ====================================

	private ServiceConnection serviceConnection;

	/**
	 * This is null until the service connects, because it is set from getTasks there; updateList
	 * and checkEmpty both read it.
	 */
	private List<SettingItem> downloads;

	/**
	 * This is null before the service connects and after a disconnect or destroy, and the click
	 * handlers ignore taps while it is null.
	 */
	private DownloadService.DownloadApi downloadBinder;

	private DownloadService.TaskListener statusListener;

	private DownloadService.ProgressListener progressListener;

	public DownloadListActivity() {
		super("download_list");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.download_title);
		setContentView(R.layout.activity_download_list);
		initViews();
		initConnections();
		// Loading mode stays until onServiceConnected calls updateList, which switches to empty or
		// content.
		setMode(MODE_LOADING);
	}

	private void initViews() {
		RecyclerView recyclerView = findViewById(R.id.download_recycler_view);
		listAdapter = new DownloadListAdapter(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		itemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setAdapter(listAdapter);

		listAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (baseQuickAdapter, view, position) -> {
			SettingItem item = listAdapter.getItem(position);
			// Taps before the service connects, or on a position with no item, do nothing.
			if (item != null && downloadBinder != null) {
				if (R.id.download_list_item_button == view.getId()) {
					// A non-subscriber gets the subscribe dialog and the task is left unchanged.
					if (!BillingManager.getInstance().isSubscribed()) {
						new SubscribeDialog(this, false)
								.setNextListener((dialog, which) -> BillingManager.getInstance().subscribe(this))
								.show();
						return;
					}
					// Codes 0 and 1 pause the task, codes 2 and 3 resume it, and any other code
					// does nothing. The adapter's statusText labels the button from this same
					// code.
					switch (item.count) {
						case 0:
							downloadBinder.pauseTask(item.name);
							break;
						case 1:
							downloadBinder.pauseTask(item.name);
							break;
						case 2:
							downloadBinder.resumeTask(item.name);
							break;
						case 3:
							downloadBinder.resumeTask(item.name);
							break;
						default:
							break;
					}
				} else if (R.id.download_list_item_delete == view.getId()) {
					confirmDelete(item);
				}
			}
		});
		listAdapter.setOnItemLongClickListener((BaseQuickAdapter.OnItemLongClickListener) (baseQuickAdapter, view, position) -> {
			SettingItem item = listAdapter.getItem(position);
			if (item != null && downloadBinder != null) {
				confirmDelete(item);
			}
			// Returning true consumes the long press even when nothing was deleted.
			return true;
		});
	}

	private void initConnections() {
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
				// From here the binder is usable, and both listeners are attached before the task
				// list is read.
				downloadBinder = (DownloadService.DownloadApi) iBinder;
				downloadBinder.addTaskListener(statusListener);
				downloadBinder.addProgressListener(progressListener);
				downloads = downloadBinder.getTasks();
				updateList();
			}

			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				// Clearing the binder makes the click handlers ignore taps until a new connection
				// arrives.
				downloadBinder.removeTaskListener(statusListener);
				downloadBinder.removeProgressListener(progressListener);
				downloadBinder = null;
			}
		};

		statusListener = new DownloadService.TaskListener() {
			@Override
			public void onTaskAdded(int status, String book, SettingItem item) {
				updateList();
			}

			@Override
			public void onTaskPaused(int status, String book, SettingItem item) {
				// The status argument is passed to the adapter as a row position.
				listAdapter.notifyItemChanged(status);
			}

			@Override
			public void onTaskResumed(int status, String book, SettingItem item) {
				listAdapter.notifyItemChanged(status);
			}

			@Override
			public void onTaskDeleted(int status, String book, SettingItem item) {
				// This dismisses the loading indicator that confirmDelete shows before it asks the
				// binder to delete.
				dismissLoading();
				listAdapter.notifyDataSetChanged();
				checkEmpty();
			}

			@Override
			public void onTasksSynced() {
				listAdapter.notifyDataSetChanged();
			}
		};
		progressListener = new DownloadService.ProgressListener() {
			@Override
			public void onStarted(int status, String book) {
				listAdapter.notifyItemChanged(status);
			}

			@Override
			public void onProgress(int status, String book, int newValue, int category) {
				listAdapter.notifyItemChanged(status);
			}

			@Override
			public void onCompleted(int status, String book, int newValue) {
				listAdapter.notifyDataSetChanged();
				checkEmpty();
			}

			@Override
			public void onSuspended(int status, String book) {
				listAdapter.notifyItemChanged(status);
			}
		};
		// With BIND_AUTO_CREATE the service is created if it is not running. The connection
		// callbacks arrive later, which is why the list starts in loading mode.
		bindService(new Intent(this, DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void updateList() {
		// An empty list switches to empty mode and leaves the adapter's previous data as it was.
		if (downloads.isEmpty()) {
			setMode(MODE_EMPTY);
		} else {
			setMode(MODE_CONTENT);
			listAdapter.setNewData(downloads);
		}
	}

	private void checkEmpty() {
		// This only ever switches to empty mode, never back to content; only updateList does that.
		if (downloads.isEmpty()) {
			setMode(MODE_EMPTY);
		}
	}

	private void confirmDelete(SettingItem item) {
		showCustomDialog(null,
				getString(R.string.download_dialog_delete_title, item.value),
				getString(com.valtabex.reader.base.R.string.common_string_cancel),
				getString(com.valtabex.reader.base.R.string.common_string_delete),
				(dialog, which) -> dialog.dismiss(),
				(dialog, which) -> {
					dialog.dismiss();
					// The loading indicator stays up until the service reports the deletion
					// through onTaskDeleted.
					showDefaultLoading();
					downloadBinder.deleteTask(item.name);
				});
	}

	@Override
	protected void onDestroy() {
		// The service is unbound first, and the listeners are then removed through the binder
		// reference that is still held.
		unbindService(serviceConnection);
		if (downloadBinder != null) {
			downloadBinder.removeTaskListener(statusListener);
			downloadBinder.removeProgressListener(progressListener);
			downloadBinder = null;
		}
		super.onDestroy();
	}

	public static Intent newIntent(Context context) {
		return new Intent(context, DownloadListActivity.class);
	}
}
