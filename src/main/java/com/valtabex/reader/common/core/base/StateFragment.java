/*
 * Fragment base that places subclass content in a shared frame and lets a StateViewHelper switch
 * between loading, content, empty and error views. The helper is created in onAttach and given the
 * inflated frame in onCreateView. From then on it handles mode changes, content replacement and
 * fallback view lookups. Its choice of which views to clear is delegated back to shouldClearView.
 * Calls that use the helper therefore need the fragment to be attached first.
 */
package com.valtabex.reader.common.core.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.StateViewHelper;

public abstract class StateFragment extends BaseFragment {

    /**
     * Same values as the BaseActivity codes, and registered with the same common mode layouts.
     */
    public static final int MODE_LOADING = 0;
    public static final int MODE_CONTENT = 1;
    public static final int MODE_EMPTY = 2;
    public static final int MODE_ERROR = 3;

    protected StateViewHelper stateHelper;

    public StateFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Recreated on every attach, so a re-attached fragment gets a new helper that has no modes
        // until onCreateView runs again.
        stateHelper = new FragmentStateHelper(context, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The frame is inflated without attaching it to container, because the framework adds the
        // returned view itself.
        ViewGroup base = (ViewGroup) inflater.inflate(R.layout.fragment_base, container, false);
        // Subclass content is added before setupStateViews, so the helper receives a root that
        // already holds it. If createContentView returns null, the frame stays without content
        // until setContentView fills it.
        View content = createContentView(inflater, base);
        if (content != null) {
            base.addView(content);
        }

        setupStateViews(base);
        return base;
    }

    private void setupStateViews(ViewGroup base) {
        stateHelper.setContentRoot(base);
        stateHelper.setModeView(R.layout.activity_common_loading, MODE_LOADING);
        stateHelper.setModeView(R.layout.activity_common_empty, MODE_EMPTY);
        stateHelper.setModeView(R.layout.activity_common_error, MODE_ERROR);

        View retryView = stateHelper.findViewById(R.id.common_error_button);
        if (retryView != null) {
            retryView.setOnClickListener(v -> {
                onRetry();
            });
        }
    }

    protected void setEmptyText(String text) {
        TextView emptyTextView = (TextView) stateHelper.findViewById(R.id.common_empty_text);
        emptyTextView.setText(text);
    }

    protected void setErrorText(String text) {
        TextView errorTextView = (TextView) stateHelper.findViewById(R.id.common_error_text);
        errorTextView.setText(text);
    }

    /**
     * Default returns null; override to supply the content view, inflated with the given frame as
     * parent.
     */
    public View createContentView(LayoutInflater inflater, ViewGroup base) {
        return null;
    }


    protected void onRetry() {

    }

    public void setContentView(View view) {
        stateHelper.setContentView(view);
    }

    public void setMode(int mode) {
        stateHelper.setMode(mode);
    }

    public int getMode() {
        return stateHelper.getMode();
    }

    /**
     * Searches the given view first and asks the helper only when that misses; the unchecked cast
     * means a wrong T fails at the caller.
     */
    protected <T extends View> T findViewWithState(@NonNull View view, @IdRes int viewId) {
        View resultView = view.findViewById(viewId);
        if (resultView == null) {
            resultView = stateHelper.findViewById(viewId);
        }
        return (T) resultView;
    }

    /**
     * Default lets the helper clear every view; override to keep specific views in the frame.
     */
    public boolean shouldClearView(View view) {
        return true;
    }

    private class FragmentStateHelper extends StateViewHelper {

        private StateFragment owner;

        private FragmentStateHelper(Context context, StateFragment fragment) {
            super(context);
            this.owner = fragment;
        }

        @Override
        public boolean onViewClear(View view) {
            return owner.shouldClearView(view);
        }
    }
}
