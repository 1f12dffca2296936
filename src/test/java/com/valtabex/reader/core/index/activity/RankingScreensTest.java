/*
 * Robolectric tests of the ranking screens. The gender screen, opened for gender 1 labelled Male,
 * must list three rankings and open RankingBookListActivity when one is tapped. The ranking book
 * list, opened with BookListTag tabs, must show a book that opens BookDetailActivity, and must
 * show the failure text for an id the server does not know.
 */
package com.valtabex.reader.core.index.activity;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.index.domian.BookListTag;
import com.valtabex.reader.core.index.repository.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static com.valtabex.reader.core.index.Screens.click;
import static com.valtabex.reader.core.index.Screens.opened;
import static com.valtabex.reader.core.index.Screens.texts;
import static com.valtabex.reader.TestHost.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankingScreensTest {
    /**
     * JUnit builds a new test instance for each test, so this field is read again for every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The screen title is Hottest and each tag becomes one tab. The tags are copied into an
     * ArrayList because createIntent takes that list type.
     */
    private RankingBookListActivity openList(BookListTag... tags) {
        return Robolectric.buildActivity(RankingBookListActivity.class, RankingBookListActivity.createIntent(
                app, "Hottest", new ArrayList<>(Arrays.asList(tags)))).setup().get();
    }

    @Test
    public void rankingsOfAGenderOpenTheirBookLists() throws Exception {
        Events.start();
        RankingGenderActivity activity = Robolectric.buildActivity(RankingGenderActivity.class,
                RankingGenderActivity.createIntent(app, 1, "Male")).setup().get();
        // Mode 1 is the state the test waits for before it reads the list.
        waitFor(() -> activity.getMode() == 1);
        RecyclerView list = activity.findViewById(R.id.book_ranking_gender_recycler_view);
        texts(list);
        // Gender 1 yields three ranking rows, and tapping the first row starts the ranking's book
        // list.
        assertEquals(3, list.getChildCount());
        list.getChildAt(0).performClick();
        assertEquals(RankingBookListActivity.class.getName(), opened(activity));
    }

    @Test
    public void aRankingsTabsShowItsBooks() throws Exception {
        Events.start();
        // The ids are passed as given and each is paired with a label; the book checked below
        // comes from these tabs.
        RankingBookListActivity activity = openList(new BookListTag("54d43437d47d13ff21cad58b", "Female"),
                new BookListTag("54d42d92321052167dfb75e3", "Male"));
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Letters Under the Willow"));
        click(root, "Letters Under the Willow");
        assertEquals(BookDetailActivity.class.getName(), opened(activity));
    }

    @Test
    public void anUnknownRankingShowsTheErrorPage() throws Exception {
        Events.start();
        // The server answers rank-none with 404, as RankingRepositoryTest shows, so the tab shows
        // Loading failed.
        View root = openList(new BookListTag("rank-none", "None")).getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Loading failed"));
    }
}
