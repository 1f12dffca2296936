/*
 * Checks the table of contents screen. The test fetches a book's detail and chapter list from the
 * server, writes a file for the first chapter so that it counts as cached, and opens the catalog.
 * Cached and uncached rows must show different text colors. After switching to descending order, a
 * click on the last chapter must open the reader at its position.
 */
package com.valtabex.reader.core.index.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.core.index.remote.BookDetail;
import com.valtabex.reader.core.index.remote.BookToc;
import com.valtabex.reader.core.index.repository.BookSourceService;
import com.valtabex.reader.core.index.repository.Events;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.reader.utils.ChapterFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileWriter;
import java.util.ArrayList;

import static com.valtabex.reader.core.index.Screens.click;
import static com.valtabex.reader.core.index.Screens.texts;
import static com.valtabex.reader.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookCatalogActivityTest {

    @Test
    public void tableOfContentsMarksCachedChaptersAndReadsFromOne() throws Exception {
        Events.start();
        BookDetail detail = HttpUtil.doGet(new BookDetail.BookDetailRequest("iron-tide"));
        BookToc toc = BookSourceService.getInstance().getBookToc("iron-tide");
        // Taking indices 0 and 2 needs the chapter list to hold at least three chapters.
        String first = toc.chapters.get(0).title, last = toc.chapters.get(2).title;
        // Writing any text into the first chapter's file marks it as cached, while the last
        // chapter stays uncached.
        try (FileWriter out = new FileWriter(ChapterFiles.getChapterFile("iron-tide", first))) {
            out.write("text");
        }
        BookCatalogActivity activity = Robolectric.buildActivity(BookCatalogActivity.class,
                BookCatalogActivity.createIntent(RuntimeEnvironment.getApplication(), detail)).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains(last));
        assertNotEquals(color(root, first), color(root, last));

        // in descending order the first row is the last chapter
        activity.getTitleBar().findViewById(R.id.common_title_bar_right_image).performClick();
        click(root, last);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookReaderActivity.class.getName(), read.getComponent().getClassName());
        // Position 2 is the last chapter's index in the chapter list, unchanged by the reversed
        // display order.
        assertEquals(2, read.getIntExtra(BookReaderActivity.EXTRA_COLL_BOOK_POSITION, -1));
    }

    /**
     * Reads the text color of the first view whose text contains the given text.
     */
    private static int color(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return ((TextView) found.get(0)).getCurrentTextColor();
    }
}
