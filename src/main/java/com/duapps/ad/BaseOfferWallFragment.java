/*
 * Base tab fragment. It reads `pid` and `pos` from its arguments when attached and treats its
 * activity as a `PositionProvider`. `onResume` and `onPause` call `onVisibilityChanged` only when
 * the host's current tab equals this fragment's `pos`; subclasses override that hook.
 */
package com.duapps.ad;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base class of the offer wall tab fragments.
 */
public class BaseOfferWallFragment extends Fragment {
	protected Context appContext;
	protected PositionProvider host;
	protected int pid;
	protected int pos = -1;
	boolean visible = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		appContext = activity.getApplicationContext();
		// The hosting activity must implement `PositionProvider`, or the cast throws
		// `ClassCastException`.
		host = (PositionProvider) activity;
		pid = getArguments().getInt("pid");
		pos = getArguments().getInt("pos");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (host.getCurrentPosition() == pos) {
			onVisibilityChanged(true);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (host.getCurrentPosition() == pos) {
			onVisibilityChanged(false);
		}
	}
	
	public void onVisibilityChanged(boolean visible) {
	}
	
	/**
	 * Supplies the position of the currently selected tab.
	 */
	public interface PositionProvider {
		public int getCurrentPosition();
	}
}
