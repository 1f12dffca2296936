/*
 * Runs the app's start through App, the splash and the main screen under Robolectric: the splash's
 * permission answers and delay, the main screen's tabs, its forced-update and subscribe dialogs,
 * and leaving with back. Every activity is opened through open, so tearDown can close it, and
 * tearDown also puts back state that outlives a test: the static ad switch and the billing test
 * purchases. splash(result) answers the permission prompt with one result for both permissions.
 * main() starts the download service and has it created before MainActivity is built.
 */
package com.valtabex.reader.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.googleplay.BillingManager;
import com.valtabex.reader.TestHost;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.AdPreferences;
import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.common.dialog.ConfirmDialog;
import com.valtabex.reader.common.dialog.SubscribeDialog;
import com.valtabex.reader.core.index.fragment.BookshelfFragment;
import com.valtabex.reader.core.index.fragment.RankingFragment;
import com.valtabex.reader.core.setting.service.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app as it starts: App, the splash and the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHost.InstalledApp.class)
public class AppStartTest {
    /**
     * The permissions answered for the splash, in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Static so the static helpers can record screens; emptied in tearDown.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        // closed, so that their event handlers don't outlive the test
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        // Ads are switched back on, the same value the subscribe test sets.
        AdConfig.enabled = true;
        BillingClient.clearPurchasesForTest();
        // Requerying makes the shared billing manager drop the cleared subscription.
        BillingManager.getInstance().queryPurchases();
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by the given span and runs only tasks due within it,
        // which is how the splash's delay is bracketed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        // Recorded before setup, which takes the activity through create, start and resume.
        return screen.setup().get();
    }

    private static SplashActivity splash(int result) {
        SplashActivity splash = open(Robolectric.buildActivity(SplashActivity.class));
        // the system's permission prompt, answered
        shadowOf(splash).getNextStartedActivity();
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{result, result});
        return splash;
    }

    /** The main screen as the splash opens it, with the download service it started. */
    private static MainActivity main() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is only queued here; TestHost.startServices then creates the service.
        app.startService(new Intent(app, DownloadService.class));
        TestHost.startServices(app);
        return open(Robolectric.buildActivity(MainActivity.class));
    }

    @Test
    public void grantedSplashOpensTheMainScreenAfterItsDelayNotBefore() {
        // Read before any splash exists.
        assertFalse("ads stay off on the first launch", AdConfig.isEnabled());
        SplashActivity splash = splash(PackageManager.PERMISSION_GRANTED);
        // Once permissions are granted, the splash starts DownloadService.
        assertEquals("com.valtabex.reader.core.setting.service.DownloadService",
                shadowOf(splash).getNextStartedService().getComponent().getClassName());

        // Back during the wait does not stop the main screen from opening.
        splash.onBackPressed();
        // After 2900 ms nothing has started; after 3100 ms in all MainActivity has, so the delay
        // lies between the two.
        idleFor(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(200);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionsCloseTheSplashOrAskForTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // With a rationale to show, denial closes the splash straight away.
        for (String permission : PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        assertTrue(splash(PackageManager.PERMISSION_DENIED).isFinishing());

        for (String permission : PERMISSIONS) {
            // Without a rationale, denial keeps the splash open behind a dialog that explains the
            // phone-state permission.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        SplashActivity splash = splash(PackageManager.PERMISSION_DENIED);
        assertFalse(splash.isFinishing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.permission_denied_phone_state_rationale), message.getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs whatever the negative button's click posted, after which the splash is finishing.
        idleFor(0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabsAreCreatedOnceAndSwitchedByHideAndShow() throws Exception {
        MainActivity main = main();
        // Ranking, bookshelf, then ranking again: the third click must reuse the ranking tab, not
        // add one.
        for (int tab : new int[]{R.id.id_tab_bottom_ranking, R.id.id_tab_bottom_bookshelf, R.id.id_tab_bottom_ranking}) {
            main.findViewById(tab).performClick();
            idleFor(0);
        }

        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // Two fragments in all: bookshelf first, hidden, then ranking, showing.
        assertEquals(2, fragments.size());
        assertTrue(fragments.get(0) instanceof BookshelfFragment && fragments.get(0).isHidden());
        assertTrue(fragments.get(1) instanceof RankingFragment && !fragments.get(1).isHidden());
    }

    @Test
    public void forcedUpdateDialogBlocksAllButSubscribers() throws Exception {
        // Stored before the main screen opens, since it is checked when the screen starts.
        AdPreferences.putBoolean(AdRemoteConfig.newAppForcedKey, true);
        main();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so back cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());

        BillingClient.addPurchaseForTest(new Purchase(BillingManager.SUBSCRIPTION_SKU, BillingClient.SkuType.SUBS, 0L));
        BillingManager.getInstance().queryPurchases();
        // With an owned subscription, a second main screen adds no dialog: the latest is still the
        // first.
        main();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void subscribeDialogOnLaterLaunchesOnlyAndItsPurchaseStaysUnpaid() throws Exception {
        main();
        // On the first launch no dialog appears.
        assertNull("first launch", ShadowDialog.getLatestDialog());

        // Switching ads on makes the next main screen act as a later launch.
        AdConfig.enabled = true;
        MainActivity main = main();
        SubscribeDialog dialog = (SubscribeDialog) ShadowDialog.getLatestDialog();
        // The next button goes through the purchase flow, which after 100 ms still leaves the user
        // unsubscribed.
        dialog.findViewById(R.id.next_btn).performClick();
        idleFor(100);
        assertFalse(BillingManager.getInstance().isSubscribed());

        // With the never-show key stored, a third main screen adds no dialog, and the earlier
        // screen stays open.
        AdPreferences.putBoolean(SubscribeDialog.NEVER_SHOW_KEY, true);
        main();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backTwiceInARowLeaves() throws Exception {
        MainActivity main = main();
        // The first back only shows the tips toast; a second one right after finishes the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.main_back_tips), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
