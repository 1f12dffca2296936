/*
 * Robolectric tests of the bookshelf fragment hosted in an activity. An empty shelf shows its
 * empty text. A book added through BookshelfManager is refreshed from the server's update list
 * when the screen opens, opens BookReaderActivity when tapped, and is removed through a long press
 * and its confirmation dialog.
 */
package com.valtabex.reader.core.index.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.domian.BookshelfDisplayMode;
import com.valtabex.reader.core.index.remote.BookDetail;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.index.repository.Events;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.setting.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.valtabex.reader.core.index.Screens.click;
import static com.valtabex.reader.core.index.Screens.clickable;
import static com.valtabex.reader.core.index.Screens.host;
import static com.valtabex.reader.core.index.Screens.opened;
import static com.valtabex.reader.core.index.Screens.texts;
import static com.valtabex.reader.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookshelfFragmentTest {

    /** The shelf's screen, bound to the download service as in the app. */
    private static View open() throws Exception {
        // Registers the binder of a created DownloadService for that component, so a bindService
        // call for DownloadService is answered with this binder. The fragment is hosted only after
        // this registration is in place.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent()));
        return host(new BookshelfFragment()).getWindow().getDecorView();
    }

    @Test
    public void anEmptyShelf() throws Exception {
        Events.start();
        View root = open();
        waitFor(() -> texts(root).contains("Your bookshelf is empty"));
    }

    @Test
    public void aSavedBookIsSyncedOpenedAndRemoved() throws Exception {
        Events.start();
        // HttpUtil.doGet returns the detail directly, so the CollectedBook is built from the same
        // data the server gives the app.
        BookDetail detail = HttpUtil.doGet(new BookDetail.BookDetailRequest("iron-tide"));
        CollectedBook book = new CollectedBook(detail, 1);
        // The last chapter starts at Chapter 1, so a text ending in Chapter 3 later shows that the
        // refresh replaced it.
        book.lastChapter = "Chapter 1 The Red Shore";
        BookshelfManager.getInstance().addBook(1, book);
        // The book and the list display mode are saved before the screen opens, so the screen
        // builds from them.
        BookshelfManager.getInstance().setDisplayMode(BookshelfDisplayMode.MODE_LIST);
        View root = open();
        // The list's context is the hosting activity, which opened needs in order to report the
        // started activity.
        Activity activity = (Activity) root.findViewById(R.id.bookshelf_recycler_view).getContext();
        // pulled from the server's update list on opening
        waitFor(() -> texts(root).stream().anyMatch(t -> t.endsWith("Chapter 3 Rust and Fire")));

        click(root, "The Iron Tide Compact");
        assertEquals(BookReaderActivity.class.getName(), opened(activity));

        // clickable returns the view that holds the title so it can be long-pressed. The dialog's
        // next_btn confirms the removal.
        clickable(root, "The Iron Tide Compact").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.next_btn).performClick();
        waitFor(() -> texts(root).contains("Your bookshelf is empty"));
        // The removal must reach the manager's store, not just the screen.
        assertTrue(BookshelfManager.getInstance().getAllBooks().isEmpty());
    }
}
