/*
 * Robolectric tests of the screen that lists a book's sources. The first test opens it for
 * iron-tide, whose current source is iron-tide.mirror-b. It taps the first listed source, confirms
 * the switch in the dialog, and checks the result handed back to the caller. The second test
 * checks that a book the server does not know leaves the screen in mode 3.
 */
package com.valtabex.reader.core.index.activity;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.index.remote.BookSourceList;
import com.valtabex.reader.core.index.repository.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.valtabex.reader.core.index.Screens.texts;
import static com.valtabex.reader.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookSourceListActivityTest {

    /**
     * Events.start runs before the activity is built, so the activity's first load already reaches
     * the book server and a fresh database. The current source id is the book id with .mirror-b
     * appended. The helper blocks until getMode leaves 0, which both tests treat as the load
     * having ended, whether it succeeded or failed.
     */
    private static BookSourceListActivity open(String bookId) throws Exception {
        Events.start();
        BookSourceListActivity activity = Robolectric.buildActivity(BookSourceListActivity.class,
                BookSourceListActivity.createIntent(RuntimeEnvironment.getApplication(), bookId,
                        bookId + ".mirror-b")).setup().get();
        waitFor(() -> activity.getMode() != 0);
        return activity;
    }

    @Test
    public void listsTheSourcesAndSwitchesToAnother() throws Exception {
        BookSourceListActivity activity = open("iron-tide");
        RecyclerView list = activity.findViewById(R.id.book_source_list_recycler_view);
        assertTrue(texts(list).contains("mirror-a.example"));

        // The first row is mirror-a, not the current mirror-b, so tapping it asks for confirmation
        // in a dialog whose next_btn reads Switch.
        list.getChildAt(0).performClick();
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.next_btn);
        assertEquals("Switch", confirm.getText().toString());
        confirm.performClick();
        // Confirming finishes the screen with RESULT_OK. The chosen BookSource is serialized under
        // EXTRA_BOOK_SOURCE_ITEM, and its _id is the book id joined to the mirror name.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BookSourceList.BookSource chosen = (BookSourceList.BookSource) shadowOf(activity).getResultIntent()
                .getSerializableExtra(BookSourceListActivity.EXTRA_BOOK_SOURCE_ITEM);
        assertEquals("iron-tide.mirror-a", chosen._id);
    }

    @Test
    public void aBookWithoutSourcesShowsTheErrorPage() throws Exception {
        // With no sources returned for the book, the screen settles in mode 3.
        assertEquals(3, open("no-such-book").getMode());
    }
}
