package com.valtabex.reader.core.setting;

import android.app.Application;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

    @Test
    public void bookChaptersAreDownloadedIntoTheCache() throws Exception {
        TestHost.withBookServer();
        ContentModule.getInstance().reset(101);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        DownloadService.DownloadApi api = (DownloadService.DownloadApi) service.onBind(null);
        List<String> calls = new ArrayList<>();
        api.addProgressListener(new DownloadService.ProgressListener() {
            public void onStarted(int index, String id) { calls.add("start " + id); }
            public void onProgress(int index, String id, int progress, int max) { calls.add(progress + "/" + max); }
            public void onCompleted(int index, String id, int max) { calls.add("done " + max); }
            public void onSuspended(int index, String id) { calls.add("suspended"); }
        });

        api.addTask(new BookDownload("iron-tide", "Iron Tide", 0, 3));
        assertEquals(1, api.getTask("iron-tide").count);
        TestHost.waitFor(() -> calls.contains("done 3"));

        assertEquals(Arrays.asList("start iron-tide", "0/3", "1/3", "2/3", "done 3"), calls);
        assertTrue(ChapterFiles.isChapterCached("iron-tide", "Chapter 3 Rust and Fire"));
        assertTrue(api.getTasks().isEmpty());
        assertNull(SettingDataAccess.getInstance().getSettingData().query("iron-tide"));
    }
}
