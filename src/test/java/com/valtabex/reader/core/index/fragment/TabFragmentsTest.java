/*
 * Robolectric tests of two home tab fragments hosted in an activity. On the ranking tab, tapping a
 * book title opens its detail and More opens a ranking book list. On the category tab, tapping a
 * category name opens that category's book list.
 */
package com.valtabex.reader.core.index.fragment;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.index.activity.CategoryBookListActivity;
import com.valtabex.reader.core.index.activity.RankingBookListActivity;
import com.valtabex.reader.core.index.repository.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.valtabex.reader.core.index.Screens.click;
import static com.valtabex.reader.core.index.Screens.host;
import static com.valtabex.reader.core.index.Screens.opened;
import static com.valtabex.reader.core.index.Screens.texts;
import static com.valtabex.reader.TestHost.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabFragmentsTest {

    @Test
    public void rankingTab() throws Exception {
        Events.start();
        // Events.start above prepares the server and database before the fragment begins loading.
        Activity activity = host(new RankingFragment());
        View root = activity.getWindow().getDecorView();
        // Content arrives in the background, so the test polls the texts before tapping.
        waitFor(() -> texts(root).contains("Letters Under the Willow"));
        click(root, "Letters Under the Willow");
        assertEquals(BookDetailActivity.class.getName(), opened(activity));
        // This check expects the activity started by the More tap, even though the title tap
        // started another activity before it.
        click(root, "More");
        assertEquals(RankingBookListActivity.class.getName(), opened(activity));
    }

    @Test
    public void categoryTab() throws Exception {
        Events.start();
        Activity activity = host(new CategoryFragment());
        View root = activity.getWindow().getDecorView();
        // Romance is one of the category names the server returns.
        waitFor(() -> texts(root).contains("Romance"));
        click(root, "Romance");
        assertEquals(CategoryBookListActivity.class.getName(), opened(activity));
    }
}
