/*
 * Runs the start-up ad as a four-way rotation over AdmobStartRewardVideoProvider, UnityProvider,
 * StartAdProvider and DuappsStartVideoProvider, keyed by a counter stored under
 * AdRemoteConfig.startCountKey. startProviders creates and loads the pair for the current counter
 * and hands each one the registered ProviderListener. showProvider reads the same counter, shows
 * the first of the pair if ready or else the second, and then advances the counter. setListener
 * must be called before startProviders, because each provider receives the listener held at that
 * moment. destroyProviders tears down whatever was created and clears the listener.
 */
package com.valtabex.reader.ad.wrappers;

import android.app.Activity;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.AdPreferences;
import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.ad.providers.admob.AdmobStartRewardVideoProvider;
import com.valtabex.reader.ad.providers.duapps.DuappsStartVideoProvider;
import com.valtabex.reader.ad.providers.fb.StartAdProvider;
import com.valtabex.reader.ad.providers.unity.UnityProvider;

public enum StartProviderWrapper {
    INSTANCE;

    /**
     * Each provider field stays null until its start method runs, and becomes null again after
     * destroyProviders; the show helpers treat null as not ready.
     */
    private AdmobStartRewardVideoProvider admobProvider;
    private UnityProvider unityProvider;
    private StartAdProvider facebookProvider;
    private DuappsStartVideoProvider duappsProvider;
    private ProviderListener listener;

    public interface ProviderListener {
        void onProviderReady();
    }

    /**
     * Only providers started after this call receive the new listener.
     */
    public void setListener(ProviderListener listener) {
        this.listener = listener;
    }

    public void startProviders(Activity activity) {
        if (!AdConfig.isEnabled()) {
            return;
        }
        // For example, a stored 5 gives 5 % 4 = 1, which starts UnityProvider and StartAdProvider.
        // A negative stored value gives a negative remainder and starts nothing.
        int index = AdPreferences.getInt(AdRemoteConfig.startCountKey, 0);
        switch (index % 4) {
            case 0:
                startAdmobProvider(activity);
                startUnityProvider(activity);
                break;
            case 1:
                startUnityProvider(activity);
                startFacebookProvider();
                break;
            case 2:
                startFacebookProvider();
                startDuappsProvider(activity);
                break;
            case 3:
                startDuappsProvider(activity);
                startAdmobProvider(activity);
                break;
            default:
                break;
        }
    }

    private void startAdmobProvider(Activity activity) {
        // Each start replaces the field with a fresh instance.
        admobProvider = new AdmobStartRewardVideoProvider();
        admobProvider.setListener(listener);
        admobProvider.load(activity);
    }

    private void startUnityProvider(Activity activity) {
        unityProvider = new UnityProvider();
        // The listener is set through a static method on UnityProvider rather than on the
        // instance.
        UnityProvider.setListener(listener);
        unityProvider.init(activity);
    }

    private void startFacebookProvider() {
        facebookProvider = new StartAdProvider();
        facebookProvider.setCallback(listener);
        facebookProvider.load();
    }

    private void startDuappsProvider(Activity activity) {
        duappsProvider = new DuappsStartVideoProvider();
        duappsProvider.setProviderListener(listener);
        duappsProvider.loadAd(activity);
    }

    public boolean showProvider(Activity activity) {
        if (!AdConfig.isEnabled()) {
            return false;
        }
        boolean showed = false;
        // The pair shown is the pair loaded only if this reads the same counter value that
        // startProviders used. For example, counter 2 tries StartAdProvider first and then
        // DuappsStartVideoProvider.
        int index = AdPreferences.getInt(AdRemoteConfig.startCountKey, 0);
        switch (index % 4) {
            case 0:
                showed = showAdmobProvider();
                if (!showed) {
                    showed = showUnityProvider(activity);
                }
                break;
            case 1:
                showed = showUnityProvider(activity);
                if (!showed) {
                    showed = showFacebookProvider();
                }
                break;
            case 2:
                showed = showFacebookProvider();
                if (!showed) {
                    showed = showDuappsProvider(activity);
                }
                break;
            case 3:
                showed = showDuappsProvider(activity);
                if (!showed) {
                    showed = showAdmobProvider();
                }
                break;
            default:
                break;
        }
        // The counter advances even when nothing was shown, so the next launch starts the
        // following pair. For example, 3 becomes 4, and the next start loads the AdMob and Unity
        // providers.
        saveIndex(index);
        return showed;
    }

    private void saveIndex(int index) {
        AdPreferences.putInt(AdRemoteConfig.startCountKey, index + 1);
    }

    /**
     * Returns true as soon as show has been called, without learning whether the provider actually
     * displayed anything.
     */
    private boolean showAdmobProvider() {
        if (admobProvider != null && admobProvider.isReady()) {
            admobProvider.show();
            return true;
        }
        return false;
    }

    private boolean showUnityProvider(Activity activity) {
        if (unityProvider != null && unityProvider.isReady()) {
            unityProvider.show(activity);
            return true;
        }
        return false;
    }

    private boolean showFacebookProvider() {
        if (facebookProvider != null && facebookProvider.isReady()) {
            facebookProvider.show();
            return true;
        }
        return false;
    }

    private boolean showDuappsProvider(Activity activity) {
        if (duappsProvider != null && duappsProvider.isAdReady()) {
            duappsProvider.showAd(activity);
            return true;
        }
        return false;
    }


    /**
     * Lifecycle forwarding applies only to the AdMob provider, and only when it was started in the
     * current rotation.
     */
    public void resumeAdmobProvider(Activity activity) {
        if (admobProvider != null)
            admobProvider.resume(activity);
    }

    public void pauseAdmobProvider(Activity activity) {
        if (admobProvider != null)
            admobProvider.pause(activity);
    }

    /**
     * Each provider is torn down with its own cleanup call and its field set to null, so
     * showProvider returns false until startProviders runs again. The listener is also cleared, so
     * setListener must be called again before the next start.
     */
    public void destroyProviders(Activity activity) {
        if (unityProvider != null) {
            unityProvider.destroy();
            unityProvider = null;
        }
        if (admobProvider != null) {
            admobProvider.destroy(activity);
            admobProvider = null;
        }
        if (facebookProvider != null) {
            facebookProvider.clearCallback();
            facebookProvider = null;
        }
        if (duappsProvider != null) {
            duappsProvider.clearAd();
            duappsProvider = null;
        }
        if (listener != null) {
            listener = null;
        }
    }

}
