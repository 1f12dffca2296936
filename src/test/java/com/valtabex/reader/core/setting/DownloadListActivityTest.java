/*
 * Covers the download list screen as a subscriber would use it, with DownloadService bound through
 * the application shadow. Two paused BookDownload rows are saved before the activity opens. The
 * test reads the service's live task list to follow each row's count as the row buttons are
 * clicked. It then waits for one book to finish, deletes the other row through its confirm dialog,
 * and adds a task to the empty list. Purchase state lives in BillingManager and BillingClient, so
 * tearDown clears it after the test.
 */
package com.valtabex.reader.core.setting;

import android.app.Application;
import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.googleplay.BillingManager;
import com.valtabex.reader.TestHost;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.common.dialog.SubscribeDialog;
import com.valtabex.reader.core.reader.utils.ChapterFiles;
import com.valtabex.reader.core.setting.action.SettingDataAccess;
import com.valtabex.reader.core.setting.activity.DownloadListActivity;
import com.valtabex.reader.core.setting.data.db.BookDownload;
import com.valtabex.reader.core.setting.item.SettingItem;
import com.valtabex.reader.core.setting.service.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadListActivityTest {

    @After
    public void tearDown() {
        // Clears the purchases added for this test and has BillingManager query again, so the
        // subscription does not carry into later tests.
        BillingClient.clearPurchasesForTest();
        BillingManager.getInstance().queryPurchases();
    }

    @Test
    public void subscriberResumesPausesAndRemovesDownloads() throws Exception {
        Application app = TestHost.withBookServer();
        ContentModule.getInstance().reset(102);
        BillingManager.getInstance().init(app);
        // paused downloads, as the bookshelf stores them for recommended books
        SettingDataAccess.getInstance().getSettingData().save(new BookDownload("iron-tide", "The Iron Tide Compact"));
        SettingDataAccess.getInstance().getSettingData().save(new BookDownload("ember-road", "Ember Road"));
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.download_recycler_view);
        TestHost.waitFor(() -> list.getChildCount() == 2);
        // The list is taken once and read throughout; the later size checks show that it follows
        // the service's changes.
        List<SettingItem> tasks = ((DownloadService.DownloadApi) service.onBind(null)).getTasks();
        assertEquals("Download", button(list, 0).getText().toString());

        // unpaid: the subscribe dialog, and the download stays paused
        button(list, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscribeDialog);
        // Without a subscription the click opens SubscribeDialog, and the row keeps the count of 3
        // it had on opening.
        assertEquals(3, tasks.get(0).count);

        BillingClient.addPurchaseForTest(new Purchase(BillingManager.SUBSCRIPTION_SKU, BillingClient.SkuType.SUBS, 0L));
        // BillingManager queries purchases again after the purchase is added, so the next clicks
        // are made as a subscriber.
        BillingManager.getInstance().queryPurchases();
        button(list, 0).performClick();
        button(list, 1).performClick();
        // After the clicks, row 0's count is 1 and row 1's is 0.
        assertEquals(1, tasks.get(0).count);
        assertEquals(0, tasks.get(1).count);
        button(list, 1).performClick();
        // A second click on row 1 takes its count from 0 back to 3, the value it had before any
        // click.
        assertEquals(3, tasks.get(1).count);

        // Only row 0 was left at count 1. The wait ends once that book's task and row are gone,
        // leaving the ember-road row.
        TestHost.waitFor(() -> tasks.size() == 1 && list.getChildCount() == 1);
        assertTrue(ChapterFiles.isChapterCached("iron-tide", "Chapter 3 Rust and Fire"));
        // The remaining row shows the same "Download" label the first row had on opening.
        assertEquals("Download", button(list, 0).getText().toString());

        list.getChildAt(0).findViewById(R.id.download_list_item_delete).performClick();
        TextView delete = ShadowDialog.getLatestDialog().findViewById(R.id.next_btn);
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        // Once the last row is deleted, the screen shows the common empty text instead of the
        // list.
        TestHost.waitFor(() -> activity.findViewById(R.id.common_empty_text).isShown());
        assertTrue(tasks.isEmpty());

        // a download added to the empty list is shown
        ((DownloadService.DownloadApi) service.onBind(null)).addTask(new BookDownload("ember-road", "Ember Road"));
        TestHost.waitFor(() -> list.isShown() && list.getChildCount() == 1);
    }

    private static TextView button(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.download_list_item_button);
    }
}
