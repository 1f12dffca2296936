/*
 * Loads reader interstitials as a timed waterfall. FBReaderAdProvider goes first;
 * AdmobReaderInterstitialAdProvider follows if the Facebook load fails or gives no callback within
 * three seconds; MopubReaderInterstitialAdProvider follows if the AdMob load reports an error. The
 * callbacks and delayed tasks share one main-looper Handler and the two task fields. Each task's
 * timedOut flag lets a fallback run at most once between the timeout path and the error path.
 * showInterstitial checks readiness in the same order as the loads and returns what the chosen
 * provider's show reported.
 */
package com.valtabex.reader.ad.wrappers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.AdLogEventReader;
import com.valtabex.reader.ad.providers.admob.AdmobReaderInterstitialAdProvider;
import com.valtabex.reader.ad.providers.fb.FBReaderAdProvider;
import com.valtabex.reader.ad.providers.mopub.MopubReaderInterstitialAdProvider;
import com.valtabex.reader.base.klog.KLog;

import java.lang.ref.SoftReference;

public enum ReaderInterstitialAdWrapper {
    INSTANCE;

    /**
     * Uses the main looper, so posted timeout tasks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fallback armed while the Facebook load is pending; running it starts the AdMob load.
     */
    private MediationFallbackTask fbTimeoutTask;
    /**
     * Fallback for the AdMob load; running it starts the Mopub load.
     */
    private MopubFallbackTask mediationTimeoutTask;


    public void reloadInterstitial(Activity activity) {
        if (!AdConfig.isEnabled()) {
            return;
        }

        // Clears every pending callback on the shared handler. It then marks any old tasks as
        // timed out, so a late error callback from a previous load cannot start a second fallback
        // chain.
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(fbTimeoutTask);
        if (fbTimeoutTask != null) {
            fbTimeoutTask.timedOut = true;
        }

        handler.removeCallbacks(mediationTimeoutTask);
        if (mediationTimeoutTask != null) {
            mediationTimeoutTask.timedOut = true;
        }

        loadFacebookInterstitial(activity);
    }


    /**
     * The SoftReference lets the activity be collected while the task waits; in that case run only
     * sets the flag.
     */
    private class MediationFallbackTask implements Runnable {
        private volatile boolean timedOut = false;

        private SoftReference<Activity> activityRef;

        MediationFallbackTask(Activity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void run() {
            // Set before loading so that an error callback arriving later sees true and does not
            // run the fallback a second time.
            timedOut = true;
            if (activityRef.get() != null) {
                loadMediationInterstitial(activityRef.get());
            }
        }
    }

    private class MopubFallbackTask implements Runnable {
        private volatile boolean timedOut = false;

        private SoftReference<Activity> activityRef;

        MopubFallbackTask(Activity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void run() {
            timedOut = true;
            if (activityRef.get() != null) {
                loadMopubInterstitial(activityRef.get());
            }
        }
    }

    private void loadFacebookInterstitial(Activity activity) {
        // A new task replaces the field on each load. The callbacks read the field rather than
        // this instance, so they act on whichever task is current when they fire.
        fbTimeoutTask = new MediationFallbackTask(activity);
        FBReaderAdProvider.INSTANCE.loadAd(new FBReaderAdProvider.AdCallback() {
            @Override
            public void onAdLoaded(Ad ad) {
                KLog.d("ReaderAd", "FBReaderAdProvider: onAdLoad");
                handler.removeCallbacks(fbTimeoutTask);
                // On success the fallback is cancelled, and the blanket removal also drops any
                // other pending handler callbacks.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAdError(Ad ad, AdError adError) {
                KLog.d("ReaderAd", "FBReaderAdProvider: adError");
                handler.removeCallbacks(fbTimeoutTask);
                // Runs the fallback directly, but only if the timeout has not already run it.
                if (fbTimeoutTask != null && !fbTimeoutTask.timedOut) {
                    fbTimeoutTask.run();
                }
            }
        });
        // Armed after the load call. If no callback cancels it within 3000 ms, the task runs and
        // the AdMob load starts even if the Facebook load finishes later.
        handler.postDelayed(fbTimeoutTask, 3 * 1000);
    }

    private void loadMediationInterstitial(Activity activity) {
        // Unlike the Facebook step, this task is never posted with a delay, so the Mopub fallback
        // runs only through onError.
        mediationTimeoutTask = new MopubFallbackTask(activity);
        AdmobReaderInterstitialAdProvider.INSTANCE.load(activity, new AdmobReaderInterstitialAdProvider.MediationCallback() {
            @Override
            public void onAdLoad() {
                KLog.d("ReaderAd", "MediationReaderInterstitialAdProvider: onAdLoad");
                handler.removeCallbacks(mediationTimeoutTask);
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onError(int code) {
                KLog.d("ReaderAd", "MediationReaderInterstitialAdProvider : onError = " + code);
                handler.removeCallbacks(mediationTimeoutTask);
                if (mediationTimeoutTask != null && !mediationTimeoutTask.timedOut) {
                    mediationTimeoutTask.run();
                }
            }
        });

    }

    private void loadMopubInterstitial(Activity activity) {
        MopubReaderInterstitialAdProvider.INSTANCE.load(activity);
    }


    public boolean showInterstitial(Activity activity) {
        if (!AdConfig.isEnabled()) {
            return false;
        }
        // Readiness is checked in load order, so a ready Facebook ad is preferred. The source is
        // logged only when a provider was ready. A result of false means that no provider was
        // ready or that the chosen provider's show returned false.
        if (FBReaderAdProvider.INSTANCE.isReady()) {
            KLog.d("ReaderAd", "FBReaderAdProvider showAd");
            boolean shown = FBReaderAdProvider.INSTANCE.showAd();
            AdLogEventReader.INSTANCE.setAdSource("Facebook");
            return shown;
        } else if (AdmobReaderInterstitialAdProvider.INSTANCE.isReady()) {
            KLog.d("ReaderAd", "MediationReaderInterstitialAdProvider showAd");
            boolean shown = AdmobReaderInterstitialAdProvider.INSTANCE.show();
            AdLogEventReader.INSTANCE.setAdSource("Mediation");
            return shown;
        } else if (MopubReaderInterstitialAdProvider.INSTANCE.isReady()) {
            KLog.d("ReaderAd", "MopubReaderInterstitialAdProvider showAd");
            boolean shown = MopubReaderInterstitialAdProvider.INSTANCE.show();
            AdLogEventReader.INSTANCE.setAdSource("Mopub");
            return shown;
        }
        return false;
    }


    /**
     * Destroys the AdMob and Mopub providers and drops both tasks; the Facebook provider is not
     * released here. Because the tasks are set to null, the null checks in the callbacks skip the
     * fallback if a load reports back afterwards.
     */
    public void releaseInterstitial(Activity activity) {
        AdmobReaderInterstitialAdProvider.INSTANCE.release(activity);
        MopubReaderInterstitialAdProvider.INSTANCE.destroy();

        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(fbTimeoutTask);
        fbTimeoutTask = null;

        handler.removeCallbacks(mediationTimeoutTask);
        mediationTimeoutTask = null;
    }
}
