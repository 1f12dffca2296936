/*
 * Checks the reading-history screen with one book. The book is saved as a HistoryBook the way the
 * reader keeps it, and shown with its author. Clicking its row starts BookDetailActivity. Clearing
 * through the title bar's confirm dialog empties the list, shows the empty text and hides the
 * clear button.
 */
package com.valtabex.reader.core.setting;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.TestHost;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.reader.page.Book;
import com.valtabex.reader.core.setting.action.SettingSyncManager;
import com.valtabex.reader.core.setting.activity.HistoryBookListActivity;
import com.valtabex.reader.core.setting.data.db.HistoryBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryBookListActivityTest {

    @Test
    public void booksReadAreListedOpenedAndCleared() throws Exception {
        Application app = TestHost.signedApp();
        CommonUtil.init(app);
        ContentModule.getInstance().init(app);
        ContentModule.getInstance().reset(302);
        CollectedBook record = new CollectedBook();
        record.id = "iron-tide";
        record.title = "The Iron Tide Compact";
        record.author = "Mara Quill";
        // as the reader keeps a book being read
        SettingSyncManager.getInstance().saveSettings(new HistoryBook(new Book(record)));

        HistoryBookListActivity activity = Robolectric.buildActivity(HistoryBookListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.history_book_list_recycler_view);
        // The saved HistoryBook is the only row.
        TestHost.waitFor(() -> list.getChildCount() == 1);
        TextView author = list.getChildAt(0).findViewById(R.id.history_book_list_author);
        // The author from the CollectedBook is shown with an "Author: " prefix.
        assertEquals("Author: Mara Quill", author.getText().toString());

        list.getChildAt(0).performClick();
        // Clicking the row starts BookDetailActivity, not the reader.
        assertEquals(BookDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.getTitleBar().findViewById(R.id.common_title_bar_right_image).performClick();
        TextView clear = ShadowDialog.getLatestDialog().findViewById(R.id.next_btn);
        assertEquals("Clear", clear.getText().toString());
        // Confirming the dialog clears the history. The empty view is then polled for, not read at
        // once.
        clear.performClick();
        TextView empty = activity.findViewById(R.id.common_empty_text);
        TestHost.waitFor(empty::isShown);
        assertEquals("No books read yet", empty.getText().toString());
        // With nothing left to clear, the title bar's right image is hidden.
        assertFalse(activity.getTitleBar().findViewById(R.id.common_title_bar_right_image).isShown());
    }
}
