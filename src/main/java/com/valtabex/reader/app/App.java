/*
 * Sets up the reader application. attachBaseContext installs MultiDex and records whether this is
 * the main process, and onCreate runs module, billing, logging, ad SDK and scheduling setup only
 * in that process. ForegroundCallbacks tracks foreground state by counting started activities, and
 * the static foreground flag mirrors that count. Going to the background asks the back/fore ad
 * wrapper to load an ad, and coming back may show it unless skipForegroundCheck is set. initAds
 * reads the first-launch setting before onCreate clears it, so AdConfig.enabled is set to false on
 * the very first run.
 */
package com.valtabex.reader.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.DuVideoAdSDK;
import com.google.android.gms.ads.MobileAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.valtabex.googleplay.BillingManager;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.adactivities.TTBackForeAdActivity;
import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.ad.wrappers.BackForeProviderWrapper;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.MultiDexUtils;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.net.UUIDHelper;
import com.valtabex.reader.common.core.base.ApiRequest;
import com.valtabex.reader.common.core.settings.AppSettings;
import com.valtabex.reader.core.reader.utils.KeywordFilter;
import com.valtabex.reader.core.setting.action.AlarmScheduler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

public class App extends Application {
    /**
     * When true, the next foreground transition shows no back/fore ad, and consumeSkipFlag resets
     * it to false at that moment.
     */
    public static boolean skipForegroundCheck;
    /**
     * True while at least one activity is started, as counted by ForegroundCallbacks.
     */
    public static boolean foreground;
    protected boolean isMainProcess = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        String processName = CommonUtil.getProcessName(base, android.os.Process.myPid());
        // An empty process name also counts as the main process, so a failed lookup still leads to
        // full initialization rather than skipped setup.
        isMainProcess = base.getPackageName().equals(processName) || TextUtils.isEmpty(processName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the same app also create this Application; returning here keeps them
        // from starting SDKs, billing and schedulers a second time.
        if (!isMainProcess) {
            return;
        }

        GlobalEventHandler.install();

        // 初始化个人信息
        UUIDHelper.getInstance().init(this);

        // 初始化通用模块
        CommonUtil.init(this);

        // 初始化Google play service
        BillingManager.getInstance().init(this);

        // 初始化Log模块
        KLog.init(CommonUtil.isDebugMode(), "Reader");

        // 初始化阅读模块
        ContentModule module = ContentModule.getInstance();
        module.init(this);
        module.reset(0);

        initAds();

        // The debug-only dex inspection runs on its own thread so it does not delay startup on the
        // main thread.
        new Thread(() -> {
            if (CommonUtil.isDebugMode()) {
                MultiDexUtils.getLoadedExternalDexClasses(getApplicationContext());
            }
        }, "init_app_background").start();

        // 获取HostCode
        ApiRequest.loadHostConfig();

        // 初始化关键字过滤
        KeywordFilter.loadKeywords();

        // 开始后台任务
        AlarmScheduler.getInstance().scheduleIfEnabled();

        // Registered only in the main process, so foreground tracking and back/fore ads exist only
        // there.
        registerActivityLifecycleCallbacks(new ForegroundCallbacks());
        // The flag is cleared after initAds has already read it. On the first run AdConfig.enabled
        // was therefore computed as false, and later cold starts compute it as true.
        if(AppSettings.getInstance().isFirstLaunch()) {
            AppSettings.getInstance().setFirstLaunch(false);
        }
    }

    private void initAds() {
        com.facebook.ads.AudienceNetworkAds.initialize(this);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        Vungle.init("YOUR_VUNGLE_APP_ID" , this, new InitCallback() {
            @Override
            public void onSuccess() {
                KLog.d("wefunad","[VUNGLE LOG] app init success");
            }

            @Override
            public void onError(Throwable throwable) {
                KLog.d("wefunad","[VUNGLE LOG] app init error:" + throwable.toString());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                KLog.d("wefunad","[VUNGLE LOG] app init cache" + placementId);
            }
        });
        MoPub.initializeSdk(this, new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID").build(), () -> {
            KLog.d("wefunad", "[MOPUB LOG] onInitializationFinished");

        });
        AppLovinSdk.initializeSdk(this);
        DuAdNetwork.setConsentStatus(this, true);
        DuAdNetwork.getConsentStatus(this);
        DuAdNetwork.init(this, readAssetJson(getApplicationContext()));
        DuVideoAdSDK.init(this, readAssetJson(getApplicationContext()));

        AdRemoteConfig.initDailyState();
        AdConfig.enabled = !AppSettings.getInstance().isFirstLaunch();
    }

    private String readAssetJson(Context context) {
        BufferedInputStream in = null;
        final ByteArrayOutputStream dest = new ByteArrayOutputStream();
        try {
            in = new BufferedInputStream(context.getAssets().open("json.txt"));
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; toString later
            // decodes the collected bytes with the platform default charset.
            while ((n = in.read(buffer)) > 0) {
                dest.write(buffer, 0, n);
            }
        } catch (IOException e) {
            KLog.e("", "IOException :" + e.getMessage());
        } finally {
            closeQuietly(in);
        }

        // on a read failure whatever was read so far is returned
        return dest.toString();
    }

    /**
     * Close errors are swallowed so the finally block in readAssetJson cannot replace its result
     * or a logged read error with a new exception.
     */
    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Counts started minus stopped activities: the change from 0 to 1 means the app came to the
     * foreground, and the change from 1 to 0 means it went to the background. Moving between two
     * activities keeps the count above zero, because the platform starts the new activity before
     * it stops the old one.
     */
    private class ForegroundCallbacks implements ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        private int activityCount = 0;

        @Override public void onActivityStarted(Activity activity) {
            if (activityCount == 0) {
                // going foreground
                foreground = true;
                KLog.e("Application", "App Running Foreground");

                // consumeSkipFlag runs first, so a pending skip is used up on every foreground
                // transition, even when the activity would be excluded anyway. The splash screen
                // and the back/fore ad activity itself never trigger the ad.
                if (consumeSkipFlag(activity) && isNotSplash(activity) && isNotBackFore(activity)) {
                    KLog.e("Application", "activity name = " + activity.getClass().getSimpleName());
                    // the ad loaded when the app went to the background, at most once a minute
                    if (AppSettings.getInstance().shouldShowInterstitial()) {
                        BackForeProviderWrapper.INSTANCE.showBackForeAd(activity);
                    }
                }
            }
            activityCount++;
        }

        @Override public void onActivityResumed(Activity activity) {

        }

        @Override public void onActivityPaused(Activity activity) {

        }

        @Override public void onActivityStopped(Activity activity) {
            activityCount--;
            if (activityCount == 0) {
                // going background
                foreground = false;
                KLog.e("Application", "App Running Background");
                // Loading on the way out gives the ad time to be ready for the next foreground
                // transition.
                BackForeProviderWrapper.INSTANCE.loadBackForeAds(activity);
            }
        }

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override public void onActivityDestroyed(Activity activity) {

        }

        private boolean isNotSplash(Activity activity) {
            return !(activity instanceof SplashActivity);
        }
        private boolean isNotBackFore(Activity activity) {
            return !(activity instanceof TTBackForeAdActivity);
        }

        private boolean consumeSkipFlag(Activity activity) {
            if (skipForegroundCheck) {
                skipForegroundCheck = false;
                return false;
            }
            return true;
        }
    }
}
