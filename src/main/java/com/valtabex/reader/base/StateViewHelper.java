/*
 * Switches one container between its normal content and per-mode views such as loading, empty or
 * error, only by toggling child visibility. Mode views are stored by mode number in modeViews and
 * added as children of contentRoot; every other child counts as content unless onViewClear returns
 * false for it. setMode shows only the view registered for the current mode and shows content
 * children only in MODE_CONTENT. The mode is remembered before a root exists and applied in
 * setContentRoot, which must precede setModeView and setContentView because they use the root
 * directly.
 */
package com.valtabex.reader.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面状态视图：在内容根布局中切换内容、加载中、空、错误等模式视图
 *
 * <p>模式视图与内容视图都是内容根布局的子视图；onViewClear 返回 false 的子视图（如标题栏）
 * 在替换内容与切换模式时保持不动。</p>
 */
public class StateViewHelper {
    private static final int MODE_CONTENT = 1;

    private final Context context;
    private ViewGroup contentRoot;
    private final SparseArray<View> modeViews = new SparseArray<>();
    private int mode = MODE_CONTENT;

    public StateViewHelper(Context context) {
        this.context = context;
    }

    /** 子视图在替换内容时是否移除，也决定切换模式时是否被隐藏 */
    public boolean onViewClear(View view) {
        // The default returns true, so every child that is not a mode view is both replaced and
        // hidden.
        return true;
    }

    public void setContentRoot(ViewGroup root) {
        this.contentRoot = root;
        // Reapplies the remembered mode so children already in the new root get the right
        // visibility.
        setMode(mode);
    }

    public void setModeView(int layoutId, int mode) {
        // Inflating against the root without attaching gives the view the root's layout params;
        // setModeView then adds it.
        setModeView(LayoutInflater.from(context).inflate(layoutId, contentRoot, false), mode);
    }

    public void setModeView(View view, int mode) {
        View old = modeViews.get(mode);
        if (old != null) {
            // Removes the view that previously held this mode, so each mode has at most one view
            // in the root.
            contentRoot.removeView(old);
        }
        modeViews.put(mode, view);
        contentRoot.addView(view);
        // A newly added mode view stays visible only if its mode is the current one.
        setMode(this.mode);
    }

    public void setContentView(int layoutId) {
        setContentView(LayoutInflater.from(context).inflate(layoutId, contentRoot, false));
    }

    public void setContentView(View view) {
        setContentView(view, view.getLayoutParams() != null ? view.getLayoutParams()
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Walks backwards so removing index i does not shift the children still to be visited.
        for (int i = contentRoot.getChildCount() - 1; i >= 0; i--) {
            View child = contentRoot.getChildAt(i);
            if (!isModeView(child) && onViewClear(child)) {
                contentRoot.removeViewAt(i);
            }
        }
        contentRoot.addView(view, params);
        // Reapplies the mode so new content stays hidden while a non-content mode is active.
        setMode(mode);
    }

    public <T extends View> T findViewById(int viewId) {
        return contentRoot == null ? null : (T) contentRoot.findViewById(viewId);
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (contentRoot == null) {
            return;
        }
        for (int i = 0; i < contentRoot.getChildCount(); i++) {
            View child = contentRoot.getChildAt(i);
            if (isModeView(child)) {
                // For a mode with no registered view, for example setMode(2) with nothing stored
                // under 2, every mode view and every content child ends up GONE.
                child.setVisibility(child == modeViews.get(mode) ? View.VISIBLE : View.GONE);
            } else if (onViewClear(child)) {
                child.setVisibility(mode == MODE_CONTENT ? View.VISIBLE : View.GONE);
            }
        }
    }

    public int getMode() {
        return mode;
    }

    private boolean isModeView(View view) {
        // indexOfValue compares by identity and scans every stored view.
        return modeViews.indexOfValue(view) >= 0;
    }
}
