/*
 * Tests two ad caches. A slot cache hands out the ad stored for a slot once and then has nothing
 * for that slot. A preparse cache fills itself on the main looper, drops the ad named in a
 * preparse result broadcast, and gives the rest out as one list, leaving itself empty.
 */
package com.duapps.ad;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.duapps.ad.entity.strategy.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void nativeAdCacheHandsOutEachSlotsAdOnce() {
        NativeAd first = new AdInstance(app, new AdInfo(), null, "native");
        NativeAd second = new AdInstance(app, new AdInfo(), null, "native");
        NativeAdCache cache = NativeAdCache.getInstance();
        // Ads go straight into the map, with no loading involved.
        cache.ads.put(7, first);
        cache.ads.put(8, second);

        assertSame(first, cache.popAd(7));
        // The second pop of slot 7 finds nothing, so popping removes the entry.
        assertNull(cache.popAd(7));
        assertSame(second, cache.popAd(8));
    }

    @Test
    public void preparseCacheKeepsUpToItsSizeDropsFailedPreparsesAndHandsOutOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        NativePreparseCache cache = new NativePreparseCache(app, 5, 0, 3, (byte) 0);
        cache.setNotifyErrors(true);
        // Running the queued main-looper tasks lets the cache fill before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, cache.getCount());

        // sendBroadcastSync delivers to registered receivers before it returns, so the cache has
        // handled the result for ad 2 before getAd runs.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("action_notify_preparse_cache_result")
                .putExtra("ad_id", 2L).putExtra("parse_result_type", 0));
        List<String> titles = new ArrayList<>();
        for (Object ad : (List<?>) cache.getAd()) {
            titles.add(((NativeAd) ad).getAdTitle());
        }
        // Ad 2 is gone and the other two keep their order.
        assertEquals(Arrays.asList("Sample ad 1", "Sample ad 3"), titles);
        // Handing the ads out empties the cache.
        assertEquals(0, cache.getCount());
    }
}
