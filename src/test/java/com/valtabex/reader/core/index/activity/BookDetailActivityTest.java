/*
 * Drives the book detail screen against the test book server. open() starts event handling and
 * builds the activity for a book id and author. The first test waits until the header, author and
 * recommendation sections load, toggles the shelf, then opens the reader and a category list. The
 * second stacks a second detail screen over the first and closes it, checking that the first still
 * shows its own book. The third waits for the error mode on an unknown id.
 */
package com.valtabex.reader.core.index.activity;

import android.app.Application;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.index.repository.Events;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.valtabex.reader.core.index.Screens.click;
import static com.valtabex.reader.core.index.Screens.opened;
import static com.valtabex.reader.core.index.Screens.texts;
import static com.valtabex.reader.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookDetailActivityTest {

    private static BookDetailActivity open(String bookId) throws Exception {
        Events.start();
        return Robolectric.buildActivity(BookDetailActivity.class, BookDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), bookId, "Marek Vell")).setup().get();
    }

    @Test
    public void detailShelfReadingRecommendationsAndLinks() throws Exception {
        BookDetailActivity activity = open("iron-tide");
        // All three sections load separately, so the test polls until each shows its content
        // before interacting.
        waitFor(() -> texts(activity.findViewById(R.id.book_detail_recommend)).size() > 2
                && texts(activity.findViewById(R.id.book_detail_author_own)).contains("Ember Road")
                && texts(activity.findViewById(R.id.book_detail_header)).contains("The Iron Tide Compact"));

        TextView collect = activity.findViewById(R.id.book_detail_collect);
        // The first click adds the book to the shelf and relabels the button; the second click
        // removes it again.
        collect.performClick();
        assertNotNull(BookshelfManager.getInstance().getCollectedBook("iron-tide"));
        assertEquals("Remove from bookshelf", collect.getText().toString());
        collect.performClick();
        assertNull(BookshelfManager.getInstance().getCollectedBook("iron-tide"));

        activity.findViewById(R.id.book_detail_read).performClick();
        assertEquals(BookReaderActivity.class.getName(), opened(activity));
        // a category chip lists the books of that category
        activity.findViewById(R.id.book_detail_major_cate).performClick();
        // The intent the chip started is used to build the category screen and check its list.
        TagBookListActivity category = Robolectric.buildActivity(TagBookListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(category.getWindow().getDecorView()).contains("The Iron Tide Compact"));
        // the author has no more books than the preview shows
        assertFalse(texts(activity.findViewById(R.id.book_detail_author_own)).contains("More"));
    }

    @Test
    public void aDetailOpenedFromTheRecommendationsLeavesTheOneBelowWithItsOwnBook() throws Exception {
        BookDetailActivity below = open("iron-tide");
        waitFor(() -> texts(below.findViewById(R.id.book_detail_recommend)).contains("Ember Road"));
        click(below.findViewById(R.id.book_detail_recommend), "Ember Road");
        ActivityController<BookDetailActivity> top = Robolectric.buildActivity(BookDetailActivity.class,
                shadowOf(below).getNextStartedActivity()).setup();
        waitFor(() -> texts(top.get().findViewById(R.id.book_detail_recommend)).contains("The Iron Tide Compact"));
        assertTrue(texts(top.get().findViewById(R.id.book_detail_header)).contains("Ember Road"));

        // After the upper screen is destroyed, the lower header must still name its own book, not
        // the one opened above it.
        top.pause().stop().destroy();
        List<String> shown = texts(below.findViewById(R.id.book_detail_header));
        assertTrue(shown.contains("The Iron Tide Compact"));
        assertFalse(shown.contains("Ember Road"));
    }

    @Test
    public void anUnknownBookShowsTheErrorPage() throws Exception {
        BookDetailActivity activity = open("no-such-book");
        // Polls until getMode returns 3 for the unknown id.
        waitFor(() -> activity.getMode() == 3);
    }
}
