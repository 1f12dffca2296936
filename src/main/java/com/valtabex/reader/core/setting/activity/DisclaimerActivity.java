/*
 * A screen that shows disclaimer text loaded through SettingManager. onCreate registers an event
 * handler, requests the text and shows loading mode. When an AssetTextEvent arrives with text, the
 * handler switches the screen to content and fills the text view. The handler is unregistered in
 * onDestroy.
 */
package com.valtabex.reader.core.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.setting.action.SettingManager;
import com.valtabex.reader.core.setting.event.AssetTextEvent;

public class DisclaimerActivity extends BaseActivity {

	private DisclaimerHandler handler = new DisclaimerHandler(this);

	public DisclaimerActivity() {
		super("disclaimer");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is registered before loadAssetText is called, so the result event has a
		// receiver.
		handler.register();
		setTitle(R.string.disclaimer_title);
		setContentView(R.layout.activity_disclaimer);
		SettingManager.getInstance().loadAssetText();
		setMode(MODE_LOADING);
	}

	@Override
	protected void onDestroy() {
		handler.unregister();
		super.onDestroy();
	}

	public static Intent newIntent(Context context) {
		return new Intent(context, DisclaimerActivity.class);
	}

	private static class DisclaimerHandler extends EventHandler {

		private DisclaimerActivity mView;

		private DisclaimerHandler(DisclaimerActivity view) {
			mView = view;
		}

		public void onEvent(AssetTextEvent event) {
			// A null text leaves the screen in loading mode with no error shown.
			if (event.text != null) {
				mView.setMode(MODE_CONTENT);
				((TextView) mView.findViewById(R.id.disclaimer_content)).setText(event.text);
			}
		}
	}

}
