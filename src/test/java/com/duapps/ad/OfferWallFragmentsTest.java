/*
 * Puts the offer wall's three tabs in a ViewPager inside a minimal host activity and checks that
 * each tab, made visible while it is the host's current position, shows its list of ads. The tabs
 * read the current position from the host through PositionProvider, so the loop sets it before
 * showing each tab.
 */
package com.duapps.ad;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duapps.ad.base.DuAdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferWallFragmentsTest {
    /** The offer wall's host: the pager of the three tabs; the SDK part has no host activity of its own. */
    public static class Host extends FragmentActivity implements BaseOfferWallFragment.PositionProvider {
        /**
         * Package-private so the test sets it directly; 0 until then.
         */
        int position;

        @Override
        public int getCurrentPosition() {
            return position;
        }
    }

    @Test
    public void eachTabOpensInTheHostAndListsTheAdsItIsGiven() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The ad SDK is initialised, with an empty key, before any tab exists.
        DuAdNetwork.init(app, "");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // A fresh id gives the tabs' fragments a container they can be added into.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        OfferWallPagerAdapter pages = new OfferWallPagerAdapter(host, host.getSupportFragmentManager(), 7);
        // With the first of three pages showing, a limit of 2 keeps all three created, so
        // getFragmentAt finds each one.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pages);
        // Runs the pending fragment transactions so every tab has its view.
        shadowOf(Looper.getMainLooper()).idle();

        for (int position = 0; position < 3; position++) {
            host.position = position;
            BaseOfferWallFragment tab = pages.getFragmentAt(position);
            // Becoming visible is what makes a tab show its ads; the idle that follows lets that
            // finish.
            tab.onVisibilityChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = tab.getView().findViewById(R.id.duapps_ad_offer_wall_lv);
            assertEquals(View.VISIBLE, list.getVisibility());
            // the header, the stand-in's 20 ads, the footer
            assertEquals(22, list.getAdapter().getCount());
            // Row 1 is the first ad, row 0 being the header.
            View row = list.getAdapter().getView(1, null, list);
            assertEquals("Sample ad 1", ((TextView) row.findViewById(R.id.title)).getText().toString());
        }
    }
}
