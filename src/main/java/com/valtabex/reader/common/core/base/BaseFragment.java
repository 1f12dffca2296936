/*
 * Base fragment that keeps a typed reference to its host when that host is a BaseActivity. It
 * stores the page name and preload flag given at construction and tracks the last user-visibility
 * hint for subclasses. Activity starts made from the fragment play the same slide-in transition as
 * BaseActivity, using the stored host.
 */
package com.valtabex.reader.common.core.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bestnovelteam.reader.novel.R;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity activity;
    protected final String pageName;
    protected boolean preload;

    protected boolean userVisible;

    public BaseFragment() {
        this(null);
    }

    public BaseFragment(String pageName) {
        this(pageName, false);
    }

    public BaseFragment(String pageName, boolean preload) {
        this.pageName = pageName;
        this.preload = preload;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a BaseActivity host is stored; the start methods below need one, since they call it
        // for the transition.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity)context;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Mirrors the framework hint so subclasses can read visibility directly; onHiddenChanged
        // does not update it.
        this.userVisible = isVisibleToUser;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
