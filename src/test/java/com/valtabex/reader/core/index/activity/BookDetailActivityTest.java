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
import org.robolectric.annotation.Config;

import java.util.List;

import static com.valtabex.reader.core.index.Screens.opened;
import static com.valtabex.reader.core.index.Screens.texts;
import static com.valtabex.reader.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        waitFor(() -> texts(activity.findViewById(R.id.book_detail_recommend)).size() > 2
                && texts(activity.findViewById(R.id.book_detail_author_own)).contains("Ember Road"));
        List<String> shown = texts(activity.findViewById(R.id.book_detail_header));
        assertTrue(shown.contains("The Iron Tide Compact"));

        TextView collect = activity.findViewById(R.id.book_detail_collect);
        collect.performClick();
        assertNotNull(BookshelfManager.getInstance().getCollectedBook("iron-tide"));
        assertEquals("Remove from bookshelf", collect.getText().toString());
        collect.performClick();
        assertNull(BookshelfManager.getInstance().getCollectedBook("iron-tide"));

        activity.findViewById(R.id.book_detail_read).performClick();
        assertEquals(BookReaderActivity.class.getName(), opened(activity));
        activity.findViewById(R.id.book_detail_major_cate).performClick();
        assertEquals(TagBookListActivity.class.getName(), opened(activity));
        // the author has no more books than the preview shows
        assertFalse(texts(activity.findViewById(R.id.book_detail_author_own)).contains("More"));
    }

    @Test
    public void anUnknownBookShowsTheErrorPage() throws Exception {
        BookDetailActivity activity = open("no-such-book");
        waitFor(() -> activity.getMode() == 3);
    }
}
