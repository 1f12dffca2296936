package com.duapps.ad;

/**
 * The base class for ad adapters.
 */
public abstract class AdAdapter implements AdapterContract {
    /**
     * The callback through which the adapter reports its events.
     */
    public interface Callback {
        /**
         * Each event goes to the listener that the adapter was given when the ad was loaded.
         */
        void onLoaded();

        void onShown();

        void onClicked();

        void onDismissed();

        /**
         * Called when the adapter fails.
         *
         * @param errorCode the {@link com.duapps.ad.AdapterErrorCode} of the failure
         */
        void onFailed(AdapterErrorCode errorCode);
    }
}
