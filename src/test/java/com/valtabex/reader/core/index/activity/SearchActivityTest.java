/*
 * Robolectric tests of the search screen. The open helper waits for the hot words to load. The
 * first test searches by tapping a hot word, then types a prefix to get suggestions. It then
 * checks that the history survives into a new screen, and that Clear empties it for later screens
 * as well. The second test checks that pressing the title bar's right control with an empty
 * keyword opens no dialog and shows no results.
 */
package com.valtabex.reader.core.index.activity;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.index.repository.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.valtabex.reader.core.index.Screens.click;
import static com.valtabex.reader.core.index.Screens.texts;
import static com.valtabex.reader.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchActivityTest {

    /**
     * The helper passes false to createIntent. Every caller waits here until Iron Tide shows among
     * the hot words, so the screen's first load has finished before anything is tapped.
     */
    private static SearchActivity open() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.search_hot_words_view)).contains("Iron Tide"));
        return activity;
    }

    @Test
    public void hotWordsSuggestionsResultsAndHistory() throws Exception {
        Events.start();
        SearchActivity activity = open();
        View results = activity.findViewById(R.id.search_fuzzy_recycler_view);
        // Tapping a hot word searches for it. The test waits for the results list to become
        // visible, then looks for a book that matches the word.
        click(activity.findViewById(R.id.search_hot_words_view), "Ada Finch");
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        assertTrue(texts(results).contains("Letters Under the Willow"));

        ((EditText) activity.findViewById(R.id.search_title_bar_edit)).setText("mar");
        // Setting the edit text alone is enough to bring up suggestions, with no button press. The
        // prefix mar yields the author Marek Vell.
        View suggestions = activity.findViewById(R.id.search_suggest_recycler_view);
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        assertTrue(texts(suggestions).contains("Marek Vell"));

        // the history is kept for the next visit, and cleared there
        View history = open().findViewById(R.id.search_history_view);
        // Ada Finch is present because the hot-word tap above recorded it.
        assertTrue(texts(history).contains("Ada Finch"));
        click(history, "Clear");
        // After Clear the history view on this screen is hidden.
        assertEquals(View.GONE, history.getVisibility());
        // A third screen checks that the clear was stored, not only hidden on the second screen.
        assertEquals(View.GONE, open().findViewById(R.id.search_history_view).getVisibility());
    }

    @Test
    public void anEmptyKeywordIsNotSearched() throws Exception {
        Events.start();
        SearchActivity activity = open();
        // The edit field is still empty at this point, so this press has no keyword to search.
        activity.findViewById(R.id.search_title_bar_right).performClick();
        // No dialog appears and the results list stays GONE.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, activity.findViewById(R.id.search_fuzzy_recycler_view).getVisibility());
    }
}
