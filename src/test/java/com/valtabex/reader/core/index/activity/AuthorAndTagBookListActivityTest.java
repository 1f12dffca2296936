/*
 * Checks the author and tag book lists against the test book server. Each test starts event
 * handling, builds the list activity from its createIntent, and waits until a title is laid out.
 * Clicking that title must open BookDetailActivity. One test stops the server first so that the
 * tag load fails and the error page shows.
 */
package com.valtabex.reader.core.index.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.valtabex.reader.core.index.repository.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import bookserver.BookServer;

import static com.valtabex.reader.core.index.Screens.click;
import static com.valtabex.reader.core.index.Screens.opened;
import static com.valtabex.reader.core.index.Screens.texts;
import static com.valtabex.reader.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthorAndTagBookListActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Polls until the title is among the visible texts, clicks it, and checks that the next
     * started activity is the detail screen.
     */
    private static void showsAndOpens(Activity activity, String title) throws Exception {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(title));
        click(activity.getWindow().getDecorView(), title);
        assertEquals(BookDetailActivity.class.getName(), opened(activity));
    }

    @Test
    public void authorBooks() throws Exception {
        Events.start();
        showsAndOpens(Robolectric.buildActivity(AuthorBookListActivity.class,
                AuthorBookListActivity.createIntent(app, "iron-tide", "Marek Vell")).setup().get(),
                "Ember Road");
    }

    @Test
    public void tagBooks() throws Exception {
        Events.start();
        TagBookListActivity activity = Robolectric.buildActivity(TagBookListActivity.class,
                TagBookListActivity.createIntent(app, "magic")).setup().get();
        showsAndOpens(activity, "Ember Road");
        // The "magic" tag list holds the selected book as well as "Ember Road".
        assertTrue(texts(activity.getWindow().getDecorView()).contains("The Iron Tide Compact"));
    }

    @Test
    public void aFailedTagLoadShowsTheErrorPage() throws Exception {
        Events.start();
        // The default server is started and stopped at once so that the request fails; the finally
        // block restarts it for later tests.
        BookServer.startDefault().stop();
        try {
            Activity activity = Robolectric.buildActivity(TagBookListActivity.class,
                    TagBookListActivity.createIntent(app, "magic")).setup().get();
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Loading failed"));
        } finally {
            BookServer.startDefault();
        }
    }
}
