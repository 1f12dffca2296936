/*
 * Keeps a small cache of native ad records for one slot and hands them out one at a time.
 * setNotifyErrors starts a request through AdLoader2 only when the network is up, impressions are
 * allowed, the cache has no usable ad and no request is marked in flight. loadCallback then fills
 * the cache or reports an error to innerCallback. getAd and getCount prune stale entries as they
 * read, and reload empties the cache. The inherited cancelled flag serves as the in-flight marker
 * shared by the callback and setNotifyErrors.
 */
package com.duapps.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Provide methods to build native AD request, using this loader
 * the ads caching would perform automatically
 * 
 */
public class CachedAdLoader extends AdLoaderBase{
    private static final String TAG = "ar";
    /**
     * Multi-step work such as iterating, clearing or refilling locks on the list itself, because
     * the synchronized wrapper guards only single calls.
     */
    private final List<com.duapps.ad.AdInfo> cachedAds = Collections.synchronizedList(new LinkedList<com.duapps.ad.AdInfo>());
    
    AdListener2<com.duapps.ad.AdResponse> loadCallback = new AdListener2<com.duapps.ad.AdResponse>() {

        @Override
        public final void onStart() {
            // Marks a request in flight so setNotifyErrors will not start a second one until
            // onResult or onError clears it.
            cancelled = true;
            loading = true;
        }

        @Override
        public final void onResult(int httpCode, com.duapps.ad.AdResponse adResponse) {
            // Any code other than 200 counts as no fill and goes through onError, which also
            // clears the in-flight flag.
            if (httpCode != 200) {
                onError(com.duapps.ad.AdError.NO_FILL.getErrorCode(), com.duapps.ad.AdError.NO_FILL.getErrorMessage());
                return;
            }
            cancelled = false;

            // drop ads for already installed apps unless their open type is 2
            List<com.duapps.ad.AdInfo> filterAds = new ArrayList<com.duapps.ad.AdInfo>();
            for (com.duapps.ad.AdInfo ad : adResponse.adList) {
                if (!CommonUtils.isPackageInstalled(context, ad.packageName) || ad.openType == 2) {
                    filterAds.add(ad);
                }
            }

            // The ads left after this call are the only candidates; an empty result is reported as
            // no fill.
            List<com.duapps.ad.AdInfo> availableAds = com.duapps.ad.AdDispatcher.removeExhausted(context, filterAds);
            if (availableAds.size() <= 0) {
                StatsReporter.reportNoFill(context, slotId);
                onError(com.duapps.ad.AdError.NO_FILL.getErrorCode(), com.duapps.ad.AdError.NO_FILL.getErrorMessage());
                return;
            }
            
            synchronized (cachedAds) {
                // The cache is replaced, not appended to, and capped at five; eight available ads
                // leave the first five cached.
                cachedAds.clear();
                for (int i = 0; i < availableAds.size() && i < 5; i++) {
                    cachedAds.add(availableAds.get(i));
                }
            }
        }

        @Override
        public final void onError(int errorCode, String errorMessage) {
            ready = true;
            cancelled = false;
            // Errors reach innerCallback only while loaded is false.
            if (!loaded) {
                if (innerCallback != null) {
                    innerCallback.onAdError(new AdError(errorCode, errorMessage));
                }
            }
        }
    };

    @Override
    public final Object getAd() {
        return pollCachedAd();
    }

    /**
     * Ad loader constructor
     * @param ctx   The application context
     * @param slotId The slot id
     * @param timeout The timeout duration
     * @param fromTag The source tag
     */
    public CachedAdLoader(Context ctx, int slotId, long timeout, String fromTag) {
        super(ctx, slotId, timeout, fromTag);
    }
    
    private AdInstance pollCachedAd(){
        AdInstance instance = null;
        if (NetworkStateUtils.isImpressionAllowed(context.getApplicationContext())) {
            com.duapps.ad.AdInfo ad = null;
            synchronized(cachedAds) {
                // Takes ads from the front until a valid one is found, dropping nulls and invalid
                // ads on the way.
                while (cachedAds.size() > 0) {
                   ad = cachedAds.remove(0);
                   if(ad == null){
                       continue;
                   }
                   if(ad.isValid()){
                       break;
                   }
                }
                // If the list ran out on an invalid ad, that ad is discarded rather than returned.
                if (ad != null && !ad.isValid()) {
                    ad = null;
                }
            }

            // Reported on every poll made while impressions are allowed.
            StatsReporter.reportPoll(context, ad == null ? "FAIL" : "OK",
                    slotId);
            if (ad != null) {
                instance = new AdInstance(context, ad, innerCallback, slotTag);
            }
        }
        return instance;
    }
    
    @Override
    public final void setNotifyErrors(boolean notify){
        super.setNotifyErrors(notify);
        // Without a network the call returns with no callback at all.
        if (!CommonUtils.isNetworkAvailable(context)) {
            return;
        }

        if (!NetworkStateUtils.isImpressionAllowed(context.getApplicationContext())) {
            ready = true;
            cancelled = false;
            if (innerCallback != null) {
                innerCallback.onAdError(AdError.IMPRESSION_LIMIT_ERROR);
            }
            return;
        }

        // getCount prunes first, so a cache holding only stale ads still triggers a new request.
        if (getCount() > 0) {
            return;
        }
        
        // a request is already in flight
        if (cancelled) {
            return;
        }
        // The response arrives through loadCallback.
        AdLoader2.getInstance(context).loadAds(slotId, "native",
                1, AdLoader2.sourceTag, "native_",
                loadCallback, "cpmb", 20);
    }

    @Override
    public final int getCount() {
        int count = 0;
        
        if(NetworkStateUtils.isImpressionAllowed(context.getApplicationContext())) {
            synchronized (cachedAds) {
                Iterator<com.duapps.ad.AdInfo> iterator = cachedAds.iterator();
                while (iterator.hasNext()) {
                    com.duapps.ad.AdInfo ad = iterator.next();
                    if (ad == null) {
                        iterator.remove();
                    } else {
                        // && binds tighter than ||, so an ad is removed if its app is installed
                        // and openType is not 2, or if it is invalid.
                        if (CommonUtils.isPackageInstalled(context, ad.packageName) && ad.openType != 2 || !ad.isValid()) {
                            iterator.remove();
                        } else {
                            count ++;
                        }
                    }
                }
            }
        }
        return count;
    }

    @Override
    public final void reload() {
        synchronized (cachedAds) {
            cachedAds.clear();
        }
    }

    @Override
    public final int getMaxAds() {
        // A single ad is handed out per getAd call.
        return 1;
    }
}
