/*
 * Saves one book to the reading history through SettingSyncManager, then loads, clears and loads
 * again, checking each SettingListEvent caught by a registered handler. The steps must run in this
 * order because events are read by arrival index: the first load, the clear and the second load
 * give events 0, 1 and 2.
 */
package com.valtabex.reader.core.setting;

import android.app.Application;

import com.valtabex.reader.TestHost;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.reader.page.Book;
import com.valtabex.reader.core.setting.action.SettingSyncManager;
import com.valtabex.reader.core.setting.data.db.HistoryBook;
import com.valtabex.reader.core.setting.event.SettingListEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingSyncManagerTest {

    /** The reading history: kept when a book is read, listed and cleared as its screen asks. */
    @Test
    public void booksReadAreListedThenCleared() throws Exception {
        Application app = TestHost.signedApp();
        CommonUtil.init(app);
        ContentModule.getInstance().init(app);
        ContentModule.getInstance().reset(301);
        // Collects every SettingListEvent the handler receives; each step waits until the count
        // grows by one before asserting on the newest event.
        List<SettingListEvent> events = new ArrayList<>();
        new EventHandler() {
            public void onEvent(SettingListEvent e) { events.add(e); }
        }.register();
        CollectedBook record = new CollectedBook();
        record.id = "iron-tide";
        record.title = "The Iron Tide Compact";
        // The history entry wraps a Book built from a CollectedBook with only id and title set;
        // the first load is checked against that title.
        SettingSyncManager.getInstance().saveSettings(new HistoryBook(new Book(record)));

        SettingSyncManager.getInstance().loadAllSettings();
        TestHost.waitFor(() -> events.size() == 1);
        assertEquals("The Iron Tide Compact", events.get(0).settings.get(0).getTitle());

        SettingSyncManager.getInstance().clearSettings();
        TestHost.waitFor(() -> events.size() == 2);
        // The clear event carries a null list, while the load after it carries an empty one, so
        // both cases are asserted.
        assertNull(events.get(1).settings);
        SettingSyncManager.getInstance().loadAllSettings();
        TestHost.waitFor(() -> events.size() == 3);
        assertEquals(0, events.get(2).settings.size());
    }
}
