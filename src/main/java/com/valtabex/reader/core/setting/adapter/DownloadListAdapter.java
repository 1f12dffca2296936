/*
 * Binds each download SettingItem to a list row: its title, progress text and colour, progress bar
 * and button label. The fields are used with these roles: count is the status code, type is the
 * amount done and status is the total. The button and the delete view are registered as child
 * click targets, so the activity's child click listener receives taps on them.
 */
package com.valtabex.reader.core.setting.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import com.bestnovelteam.reader.novel.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.core.setting.item.SettingItem;

public class DownloadListAdapter extends BaseQuickAdapter<SettingItem, BaseViewHolder> {

	private int grayColor;

	private int blueColor;

	public DownloadListAdapter(Context context) {
		super(R.layout.view_download_list_item);
		grayColor = context.getResources().getColor(com.valtabex.reader.base.R.color.load_txt_color_9);
		blueColor = context.getResources().getColor(com.valtabex.reader.base.R.color.common_blue);
	}

	@Override
	protected void convert(BaseViewHolder helper, SettingItem item) {
		helper.setText(R.id.download_list_item_title, item.getDisplayValue());
		// The arguments map item.count to the type parameter, item.type to progress and
		// item.status to total.
		helper.setText(R.id.download_list_item_progress_text, progressText(item.count, item.type, item.status));
		helper.setTextColor(R.id.download_list_item_progress_text, progressColor(item.count));
		ProgressBar progressBar = helper.getView(R.id.download_list_item_progress_bar);
		// The bar's maximum is the total (item.status) and its progress is the amount done
		// (item.type).
		progressBar.setMax(item.status);
		progressBar.setProgress(item.type);
		helper.setText(R.id.download_list_item_button, statusText(item.count));
		// These registrations route taps to the OnItemChildClickListener that DownloadListActivity
		// sets.
		helper.addOnClickListener(R.id.download_list_item_button);
		helper.addOnClickListener(R.id.download_list_item_delete);
	}

	private String progressText(int type, int progress, int total) {
		// A positive total shows done and total in the format string, for example 12 and 40.
		// Otherwise status code 1 shows the init text and every other code shows the none text.
		if (total > 0) {
			return CommonUtil.context.getString(R.string.download_progress_format, progress, total);
		} else if (type == 1) {
			return CommonUtil.context.getString(R.string.download_progress_init);
		} else {
			return CommonUtil.context.getString(R.string.download_progress_none);
		}
	}

	private int progressColor(int type) {
		// Status code 1 gets blue text and every other code gets gray.
		if (type == 1) {
			return blueColor;
		} else {
			return grayColor;
		}
	}

	private String statusText(int status) {
		switch (status) {
			case 0: {
				return CommonUtil.context.getString(R.string.download_status_wait);
			}
			case 1: {
				return CommonUtil.context.getString(R.string.download_status_pause);
			}
			case 2: {
				return CommonUtil.context.getString(R.string.download_status_failure);
			}
			case 3: {
				return CommonUtil.context.getString(R.string.download_status_download);
			}
			// Any code other than 0 to 3 shows the finish label.
			default: {
				return CommonUtil.context.getString(R.string.download_status_finish);
			}
		}
	}

}
