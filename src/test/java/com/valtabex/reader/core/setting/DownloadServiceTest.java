/*
 * Runs DownloadService without an activity, recording each progress callback as a string in order.
 * One test checks a full download of three chapters: the callback order, the cache, and that the
 * task and its stored record are removed. The other stops the book server before a download and
 * checks that the task is suspended exactly once, with no progress reported. The server is started
 * again in a finally block for the tests that follow.
 */
package com.valtabex.reader.core.setting;

import android.app.Application;
import android.os.Looper;

import com.valtabex.reader.TestHost;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.core.reader.utils.ChapterFiles;
import com.valtabex.reader.core.setting.action.SettingDataAccess;
import com.valtabex.reader.core.setting.data.db.BookDownload;
import com.valtabex.reader.core.setting.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bookserver.BookServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

    /**
     * Builds and binds a fresh service. Every callback is appended to calls, e.g. "start
     * iron-tide", "0/3" or "done 3", so a test compares the whole sequence at once.
     */
    private static DownloadService.DownloadApi start(List<String> calls) {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        DownloadService.DownloadApi api = (DownloadService.DownloadApi) service.onBind(null);
        api.addProgressListener(new DownloadService.ProgressListener() {
            public void onStarted(int index, String id) { calls.add("start " + id); }
            public void onProgress(int index, String id, int progress, int max) { calls.add(progress + "/" + max); }
            public void onCompleted(int index, String id, int max) { calls.add("done " + max); }
            public void onSuspended(int index, String id) { calls.add("suspended"); }
        });
        return api;
    }

    @Test
    public void bookChaptersAreDownloadedIntoTheCache() throws Exception {
        TestHost.withBookServer();
        ContentModule.getInstance().reset(101);
        List<String> calls = new ArrayList<>();
        DownloadService.DownloadApi api = start(calls);

        api.addTask(new BookDownload("iron-tide", "Iron Tide", 0, 3));
        // Right after addTask the task's count is 1.
        assertEquals(1, api.getTask("iron-tide").count);
        TestHost.waitFor(() -> calls.contains("done 3"));

        // Progress is reported as 0/3, 1/3 and 2/3, then the completion, for the three chapters.
        assertEquals(Arrays.asList("start iron-tide", "0/3", "1/3", "2/3", "done 3"), calls);
        assertTrue(ChapterFiles.isChapterCached("iron-tide", "Chapter 3 Rust and Fire"));
        assertTrue(api.getTasks().isEmpty());
        // A finished task leaves no task in the service and no record in the settings store.
        assertNull(SettingDataAccess.getInstance().getSettingData().query("iron-tide"));
    }

    @Test
    public void aNetworkErrorSuspendsTheTaskOnce() throws Exception {
        TestHost.withBookServer();
        ContentModule.getInstance().reset(103);
        // Stops the book server before the download starts, so every chapter request fails.
        BookServer.startDefault().stop();
        try {
            List<String> calls = new ArrayList<>();
            DownloadService.DownloadApi api = start(calls);
            api.addTask(new BookDownload("iron-tide", "Iron Tide", 0, 3));
            TestHost.waitFor(() -> calls.contains("suspended"));
            // Waits longer and drains the main looper after the first suspension, so a second
            // callback would show up in the list.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("start iron-tide", "suspended"), calls);
            // The suspended task stays in the service with count 2.
            assertEquals(2, api.getTask("iron-tide").count);
        } finally {
            // Restarts the server even if an assertion failed, for the tests that follow.
            BookServer.startDefault();
        }
    }
}
