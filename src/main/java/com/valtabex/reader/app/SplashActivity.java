/*
 * Launch screen that requires two runtime permissions, then starts data loading and the start-ad
 * providers and waits three seconds before moving to MainActivity. Several places call
 * navigateToMain: onResume, back, the ad listener and the delay timer. It does nothing until the
 * delay has elapsed and only while the activity is alive. If the permissions are refused the
 * screen closes; when they are refused permanently, the app settings dialog is offered instead and
 * the check repeats on return.
 */
package com.valtabex.reader.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.googleplay.BillingManager;
import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.ad.wrappers.BackForeProviderWrapper;
import com.valtabex.reader.ad.wrappers.StartProviderWrapper;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.util.PermissionHelper;
import com.valtabex.reader.core.index.repository.CategoryRepository;
import com.valtabex.reader.core.index.repository.SearchRepository;
import com.valtabex.reader.core.index.repository.RankingRepository;
import com.valtabex.reader.core.setting.action.SettingManager;
import com.valtabex.reader.core.setting.service.DownloadService;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "SplashActivity";
    private static final long SPLASH_DELAY_MILLIS = 3000L;

    private Handler handler = new Handler();
    /**
     * Set in onDestroy and checked together with isFinishing, so delayed callbacks stop at an
     * activity that is already gone.
     */
    private boolean isDestroyed = false;
    /**
     * Gate for navigateToMain; it stays false until the three-second timer fires.
     */
    private boolean delayElapsed = false;

    public SplashActivity() {
        super("splash", false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Called before super so the locale is applied to the context before it is attached.
        SettingManager.getInstance().applyLocale(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        BillingManager.getInstance().queryPurchases();
        final TextView appName = (TextView) findViewById(R.id.splash_app_name);
        appName.setText(CommonUtil.getAppName(this));
        initViews();

        BackForeProviderWrapper.INSTANCE.refreshAdState();
        AdRemoteConfig.fetchRemoteConfig(SplashActivity.this);

        SettingManager.getInstance().cleanSourceOnce();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StartProviderWrapper.INSTANCE.pauseAdmobProvider(this);
        // Before the delay this returns at once. After the delay, coming back to this screen from
        // another activity moves on to the main screen.
        navigateToMain();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StartProviderWrapper.INSTANCE.resumeAdmobProvider(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        // 销毁广告
        StartProviderWrapper.INSTANCE.destroyProviders(this);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the splash: it moves on only once the delay has passed and is
        // ignored before that.
        navigateToMain();
    }

    private void initAppServices() {
        startService(new Intent(SplashActivity.this, DownloadService.class));

        // 更新排行榜
        RankingRepository.getInstance().loadRankings();
        // 更新分类信息
        CategoryRepository.getInstance().loadCategories();
        // 更新推荐服务(WebService)
        RankingRepository.getInstance().refreshAllRankings();

        // 更新热门搜索
        SearchRepository.getInstance().loadSearchData();

        // The providers' callback also goes through navigateToMain, so it can leave the splash
        // only after the delay.
        StartProviderWrapper.INSTANCE.setListener(() -> navigateToMain());

        StartProviderWrapper.INSTANCE.startProviders(this);

        // 处理splash
        scheduleDelayedNavigation();
    }

    private void scheduleDelayedNavigation() {
        if (isFinishing() || isDestroyed) {
            return;
        }

        handler.postDelayed(() -> {
            delayElapsed = true;
            // If a provider shows something, navigation is left to the listener or to onResume;
            // otherwise the app moves on right away.
            if(!StartProviderWrapper.INSTANCE.showProvider(this)) {
                navigateToMain();
            }
        }, SPLASH_DELAY_MILLIS);
    }

    private void navigateToMain() {
        if (!delayElapsed) {
            return;
        }
        if (isFinishing() || isDestroyed) {
            return;
        }
        // The main screen is started before this one finishes, and the override replaces the
        // default exit transition with the splash exit animation.
        startActivityAnimated(buildMainIntent(), false);
        finishWithAnimation(false);
        overridePendingTransition(0, R.anim.splash_anim_out);
    }

    private Intent buildMainIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Launch extras are merged after the tab index, so an incoming extra with the same key
            // overrides it.
            return MainActivity.newIntent(this, 0).putExtras(getIntent().getExtras());
        }
        return MainActivity.newIntent(this, 0);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    // -----------------------------------------------------------------------------------------
    // Permissions

    public void initViews() {
        // Both permissions must already be held; otherwise request code 1 asks for them, and the
        // outcome arrives through the EasyPermissions callbacks below.
        if (PermissionHelper.hasPermissions(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)) {
            initAppServices();
        } else {
            PermissionHelper.requestPermissions(SplashActivity.this,
                    getString(R.string.permission_request_phone_state_rationale),
                    R.string.permission_dialog_positive, R.string.permission_dialog_negative,
                    1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        initAppServices();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial opens the app settings dialog, whose result returns in
        // onActivityResult; an ordinary denial closes the splash.
        if (PermissionHelper.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(R.string.permission_denied_phone_state_rationale)
                    .setTitle(R.string.permission_dialog_title)
                    .setNegativeButton(R.string.permission_dialog_no)
                    .setPositiveButton(R.string.permission_dialog_yes)
                    .build()
                    .show();
        } else {
            finishWithAnimation(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Any result other than cancel re-runs the permission check, which either starts the
            // services or asks again.
            if (resultCode != Activity.RESULT_CANCELED) {
                initViews();
            } else {
                finishWithAnimation(false);
            }
        }
    }

    @Override
    protected int getStatusBarStyle() {
        return 102;
    }
}
