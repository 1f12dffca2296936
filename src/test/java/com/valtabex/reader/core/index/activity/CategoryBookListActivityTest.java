/*
 * Robolectric tests of the category book list screen, which is opened with a category name and a
 * list of CategorySection tabs. The first test waits for a book from the tabs to appear and checks
 * that tapping it opens BookDetailActivity. The second test stops the book server and waits for
 * the failure text.
 */
package com.valtabex.reader.core.index.activity;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.valtabex.reader.core.index.domian.CategorySection;
import com.valtabex.reader.core.index.repository.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import bookserver.BookServer;

import static com.valtabex.reader.core.index.Screens.click;
import static com.valtabex.reader.core.index.Screens.opened;
import static com.valtabex.reader.core.index.Screens.texts;
import static com.valtabex.reader.TestHost.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoryBookListActivityTest {

    /**
     * The varargs are copied into an ArrayList because createIntent takes that list type. setup()
     * drives the activity through its lifecycle up to resumed, so the tabs start loading before
     * the helper returns.
     */
    private static Activity open(CategorySection... sections) {
        return Robolectric.buildActivity(CategoryBookListActivity.class, CategoryBookListActivity.createIntent(
                RuntimeEnvironment.getApplication(), "Fantasy", new ArrayList<>(Arrays.asList(sections))))
                .setup().get();
    }

    @Test
    public void aCategorysTabsShowItsBooks() throws Exception {
        Events.start();
        Activity activity = open(new CategorySection("Hot", "Fantasy", "male", "hot"),
                new CategorySection("New", "Fantasy", "male", "new"));
        View root = activity.getWindow().getDecorView();
        // Books load in the background, so the test polls the window's texts instead of reading
        // them right after setup.
        waitFor(() -> texts(root).contains("Ember Road"));
        click(root, "Ember Road");
        assertEquals(BookDetailActivity.class.getName(), opened(activity));
    }

    @Test
    public void aFailedLoadShowsTheErrorPage() throws Exception {
        Events.start();
        // Starting and then stopping the default server leaves it down, so the load fails. The
        // finally block starts it again so that later tests find it running.
        BookServer.startDefault().stop();
        try {
            View root = open(new CategorySection(null, "Literature", "press", null))
                    .getWindow().getDecorView();
            // The screen shows Loading failed instead of a list when the page cannot be fetched.
            waitFor(() -> texts(root).contains("Loading failed"));
        } finally {
            BookServer.startDefault();
        }
    }
}
