/*
 * Supplies the three fixed offer wall tabs to a ViewPager. Fragments are stored in the
 * FragmentManager under a tag built from their position. `instantiateItem` and `destroyItem`
 * attach, add or detach them within one shared transaction, which `finishUpdate` commits and runs
 * at once. `setPrimaryItem` shows only the selected fragment's menu and user-visible hint, and
 * `getFragmentAt` finds a fragment by the same tag.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

public final class OfferWallPagerAdapter extends FragmentPagerAdapter {
	private Context context;
	private int pid;
	private final FragmentManager fragmentManager;
	private FragmentTransaction curTransaction = null;
	private Fragment currentPrimary = null;

	public OfferWallPagerAdapter(Context context, FragmentManager fm, int pid) {
		super(fm);
		this.context = context;
		this.fragmentManager = fm;
		this.pid = pid;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Fragment getItem(int position) {
		// The `pos` argument matches the position; any position above 1 gives the apps tab with
		// `pos` 2.
		BaseOfferWallFragment fragment = null;
		Bundle bundle = new Bundle();
		switch (position) {
		case 0:
			fragment = new OfferWallRecommendFragment();
			bundle.putInt("pos", 0);
			break;
		case 1:
			fragment = new GamesOfferFragment();
			bundle.putInt("pos", 1);
			break;
		default:
			fragment = new AppsOfferFragment();
			bundle.putInt("pos", 2);
			break;
		}
		bundle.putInt("pid", pid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title;
		switch (position) {
		case 0:
			title = context.getString(R.string.duapps_ad_offer_wall_tab_recommend);
			break;
		case 1:
			title = context.getString(R.string.duapps_ad_offer_wall_tab_games);
			break;
		case 2:
		default:
			title = context.getString(R.string.duapps_ad_offer_wall_tab_apps);
			break;
		}
		return title;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A transaction is opened lazily and shared by all instantiate and destroy calls until
		// `finishUpdate` commits it.
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		Fragment fragment;
		String tag = makeFragmentTag(position);
		// A fragment detached earlier stays in the manager under its tag, so it is reattached
		// instead of being recreated.
		fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			curTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			curTransaction.add(container.getId(), fragment,makeFragmentTag(position));
		}
		// Fragments other than the selected one start with their menu and visible hint off.
		if (fragment != currentPrimary) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}
	
	/**
	 * Builds the tag under which the fragment at the given position is stored.
	 * 
	 * @param position
	 *            fragment position.
	 * @return Tag of the fragment.
	 */
	private static String makeFragmentTag(int position) {
		// Instantiate, destroy and `getFragmentAt` must all build the same tag, or fragments would
		// not be found again.
		return "android:switcher:dianxin:long" + position;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		// Detach removes the view but keeps the fragment in the manager for a later attach.
		curTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != currentPrimary) {
			if (currentPrimary != null) {
				currentPrimary.setMenuVisibility(false);
				currentPrimary.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			currentPrimary = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (curTransaction != null) {
			// `commitAllowingStateLoss` allows the commit even after state is saved. Running
			// pending transactions right away creates the fragment views before the pager checks
			// them.
			curTransaction.commitAllowingStateLoss();
			curTransaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page belongs to a fragment when it is that fragment's root view.
		return ((Fragment) object).getView() == view;
	}
	
	/**
	 * Get the instance of the specified position in the fragment.
	 * @param position In ViewPager position, range [0,2].
	 */
	public BaseOfferWallFragment getFragmentAt(int position) {
		String tag = makeFragmentTag(position);
		// Returns null while the fragment at that position has not been added.
		return (BaseOfferWallFragment) fragmentManager.findFragmentByTag(tag);
	}
}
