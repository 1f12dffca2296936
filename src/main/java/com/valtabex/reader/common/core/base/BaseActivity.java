/*
 * Base screen that wraps each subclass layout in a shared frame with a title bar and switchable
 * loading, content, empty and error views. When the state view is enabled, a StateViewHelper is
 * created in the constructor and gets the content root and mode layouts in onCreate. After that it
 * receives setContentView calls and findViewById misses. The activity also applies a stored locale
 * before attaching and stays in ActivityStack from onCreate to onDestroy. It owns one reusable
 * progress dialog and plays slide animations on plain starts and finishes.
 */
package com.valtabex.reader.common.core.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.StateViewHelper;
import com.valtabex.reader.common.dialog.ConfirmDialog;
import com.valtabex.reader.common.dialog.ProgressDialog;
import com.valtabex.reader.common.util.ActivityHelper;
import com.valtabex.reader.common.util.ActivityStack;
import com.valtabex.reader.common.util.LocaleHelper;
import com.valtabex.reader.common.view.CommonTitleBarView;

import java.util.Locale;
import java.util.Map;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Mode codes shared with the state helper; MODE_CONTENT is the default passed by the shorter
     * constructors.
     */
    public static final int MODE_LOADING = 0;
    public static final int MODE_CONTENT = 1;
    public static final int MODE_EMPTY = 2;
    public static final int MODE_ERROR = 3;

    /**
     * Fixed at construction. When false, stateHelper and titleBar stay null, and the title, mode
     * and content-view methods fall back to plain behaviour or defaults.
     */
    private final boolean stateViewEnabled;
    private StateViewHelper stateHelper;
    protected FragmentManager fragmentManager;
    private CommonTitleBarView titleBar;

    private ProgressDialog loadingDialog;

    private String pageName;

    public BaseActivity() {
        this(null);
    }

    public BaseActivity(String pageName) {
        this(pageName, MODE_CONTENT);
    }

    public BaseActivity(String pageName, int mode) {
        this(pageName, mode, true);
    }

    public BaseActivity(String pageName, boolean stateViewEnabled) {
        this(pageName, MODE_CONTENT, stateViewEnabled);
    }

    /**
     * The starting mode is applied to the helper immediately, before any views exist.
     */
    public BaseActivity(String pageName, int mode, boolean stateViewEnabled) {
        this.stateViewEnabled = stateViewEnabled;
        this.pageName = pageName;
        if (stateViewEnabled) {
            this.stateHelper = new ActivityStateHelper(this);
            this.stateHelper.setMode(mode);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so resources loaded by the activity already use the chosen locale;
        // with no stored locale the context is attached unchanged.
        Locale locale = LocaleHelper.getLocale(newBase);
        if (locale != null) {
            Resources resources = newBase.getResources();
            Configuration config = resources.getConfiguration();
            // From API 26 a new configuration context replaces newBase; older versions update the
            // existing resources configuration in place instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                config.setLocale(locale);
                LocaleList localeList = new LocaleList(locale);
                config.setLocales(localeList);
                newBase = newBase.createConfigurationContext(config);
            } else {
                resources.updateConfiguration(config,
                        resources.getDisplayMetrics());
            }
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy, so the stack holds each created activity until
        // it is destroyed.
        ActivityStack.getInstance().push(BaseActivity.this);

        fragmentManager = getSupportFragmentManager();

        // Calls the superclass directly because this class's own setContentView would hand the
        // frame layout to the state helper instead.
        super.setContentView(R.layout.activity_base);
        // Runs before a subclass's onCreate continues, so the content root and mode views are
        // registered when the subclass then calls setContentView.
        initViews();
    }

    private void initViews() {
        // Frame views are wired only with the state view enabled; otherwise the title bar is never
        // looked up and titleBar stays null.
        if (stateViewEnabled) {
            ViewGroup contentRoot = (ViewGroup) findViewById(R.id.common_root_content);

            stateHelper.setContentRoot(contentRoot);
            stateHelper.setModeView(R.layout.activity_common_loading, MODE_LOADING);
            stateHelper.setModeView(R.layout.activity_common_empty, MODE_EMPTY);
            stateHelper.setModeView(R.layout.activity_common_error, MODE_ERROR);

            titleBar = (CommonTitleBarView) findViewById(R.id.common_title_bar);
            ViewCompat.setElevation(titleBar, 10);
            titleBar.setLeftImageOnClickListener(v -> {
                goBack();
            });

            // The retry button belongs to the error layout registered just above, so it is looked
            // up through the helper rather than the activity.
            View retryView = stateHelper.findViewById(R.id.common_error_button);
            if (retryView != null) {
                retryView.setOnClickListener(v -> {
                    onErrorRetry();
                });
            }
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (stateViewEnabled) {
            if (titleBar != null) {
                titleBar.setTitle(getString(titleId));
            }
        }
    }

    public void showTitle(String title) {
        if (stateViewEnabled) {
            if (titleBar != null) {
                titleBar.setTitle(title);
            }
        }
    }

    protected void goBack() {
        onBackPressed();
    }

    /**
     * Uses the helper and the empty layout registered in initViews, so it needs the state view
     * enabled and onCreate already run; setErrorText has the same requirement.
     */
    protected void setEmptyText(String text) {
        TextView emptyTextView = (TextView) stateHelper.findViewById(R.id.common_empty_text);
        emptyTextView.setText(text);
    }

    protected void setErrorText(String text) {
        TextView errorTextView = (TextView) stateHelper.findViewById(R.id.common_error_text);
        errorTextView.setText(text);
    }

    public CommonTitleBarView getTitleBar() {
        return stateViewEnabled ? titleBar : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    public void showConfirmDialog(String message) {
        showCustomDialog(null,
                message,
                getString(com.valtabex.reader.base.R.string.common_string_confirm),
                null,
                (dialog,which)-> dialog.dismiss(),
                null);
    }

    public void showDialog(String message, String okStr, DialogInterface.OnClickListener listener) {
        showCustomDialog(null, message, okStr, null, listener, null);
    }

    public void showCustomDialog(String title, String message, String cancelStr, String okStr,
                                 DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitleText(title)
                     .setContentText(message)
                     .setNextButton(okStr, okListener)
                     .setCancelButton(cancelStr, cancelListener)
                     .show();
    }

    public void dismissLoading() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
    }

    /**
     * The dialog is created once and reused, and its cancel listener forwards to onCancelLoading.
     * Returns false with no change when the activity is finishing or the dialog is already
     * showing, so a second call does not replace the message. Returns true only when it actually
     * shows the dialog.
     */
    public boolean showLoadingMessage(String message, boolean cancelable) {
        if (isFinishing()) {
            return false;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setOnCancelListener((dialog) -> {
                onCancelLoading();
            });
        }
        if (loadingDialog.isShowing()) {
            return false;
        } else {
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setMessage(message);
            loadingDialog.show();
            return true;
        }
    }

    /**
     * Shorthands for showLoadingMessage: showLoadingText, showDefaultLoading and showLoadingRes
     * are cancelable, while showLoading and showLoadingResWithCancel take the flag from the
     * caller.
     */
    public boolean showLoadingText(String message) {
        return showLoadingMessage(message, true);
    }

    public boolean showDefaultLoading() {
        return showLoadingMessage(null, true);
    }

    public boolean showLoading(boolean cancelable) {
        return showLoadingMessage(null, cancelable);
    }

    public boolean showLoadingRes(int resId) {
        return showLoadingText(getString(resId));
    }

    public boolean showLoadingResWithCancel(int resId, boolean cancelable) {
        return showLoadingMessage(getString(resId), cancelable);
    }

    /**
     * With the state view enabled, the layout goes to the helper instead of replacing the frame.
     * Only this int overload also applies the status bar style from getStatusBarStyle.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (stateViewEnabled) {
            stateHelper.setContentView(layoutResID);
        } else {
            super.setContentView(layoutResID);
        }
        ActivityHelper.setStatusBarStyle(this, getStatusBarStyle());
    }

    @Override
    public void setContentView(View view) {
        if (stateViewEnabled) {
            stateHelper.setContentView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (stateViewEnabled) {
            stateHelper.setContentView(view, params);
        } else {
            super.setContentView(view, params);
        }
    }

    public void setModeView(View modeView, int mode) {
        if (stateViewEnabled) {
            stateHelper.setModeView(modeView, mode);
        }
    }

    public void setModeViewRes(int modeLayoutId, int mode) {
        if (stateViewEnabled) {
            stateHelper.setModeView(modeLayoutId, mode);
        }
    }

    /**
     * Searches the activity's own hierarchy first and asks the helper only when that returns null
     * and the state view is enabled. The cast is unchecked, so a wrong T fails at the caller's
     * assignment.
     */
    @Override
    public <T extends View> T findViewById(@IdRes int viewId) {
        View view = super.findViewById(viewId);
        if (!stateViewEnabled || view != null) {
            return (T) view;
        } else {
            return stateHelper.findViewById(viewId);
        }
    }

    public void setMode(int mode) {
        if (stateViewEnabled) {
            stateHelper.setMode(mode);
        }
    }

    /**
     * Reports MODE_CONTENT when there is no helper.
     */
    public int getMode() {
        if (stateViewEnabled) {
            return stateHelper.getMode();
        } else {
            return MODE_CONTENT;
        }
    }

    /**
     * Empty hooks for subclasses: onErrorRetry runs when the error view's retry button is tapped,
     * and onCancelLoading runs when the loading dialog is cancelled.
     */
    protected void onErrorRetry() {

    }

    protected void onCancelLoading() {

    }

    protected int getStatusBarStyle() {
        return 101;
    }

    /**
     * Default hooks return null; subclasses override them to read values from their intent.
     */
    protected Map<String, String> parseExtras(Intent intent) {
        return null;
    }

    protected String parseTitle(Intent intent) {
        return null;
    }

    /**
     * If the framework throws IllegalStateException while handling back, the activity is finished
     * instead.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (java.lang.IllegalStateException e) {
            finish();
        }
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Every plain start goes through the animated path with the slide-in transition;
     * startActivityAnimated with false starts without it.
     */
    @Override
    public void startActivity(Intent intent) {
        startActivityAnimated(intent, true);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResultAnimated(intent, requestCode, true);
    }

    /**
     * overridePendingTransition is called right after the start call so that it applies to that
     * transition.
     */
    public void startActivityAnimated(Intent intent, boolean playAnimation) {
        super.startActivity(intent);
        if (playAnimation) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    public void startActivityForResultAnimated(Intent intent, int requestCode, boolean playAnimation) {
        super.startActivityForResult(intent, requestCode);
        if (playAnimation) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    public interface Callback2 {
        void onAction();
    }

    /**
     * Tells the helper to keep the title bar when it clears views from the shared root; any other
     * view may be cleared.
     */
    private class ActivityStateHelper extends StateViewHelper {

        private ActivityStateHelper(Context context) {
            super(context);
        }

        @Override
        public boolean onViewClear(View view) {
            return view != titleBar;
        }
    }

    /**
     * Every plain finish plays the slide-out transition; finishWithAnimation(false) finishes
     * without it.
     */
    @Override
    public void finish() {
        finishWithAnimation(true);
    }

    public void finishWithAnimation(boolean playAnimation) {
        super.finish();
        if (playAnimation) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

}
