/*
 * Checks ChapterLoader.loadChapter against the TestHost book server. A known chapter is written to
 * the chapter file that ChapterFiles points to, and Chapter.isCached then reports it. A missing
 * chapter raises ServerException with code 404 and leaves nothing in the cache.
 */
package com.valtabex.reader.core.reader.service;

import android.app.Application;

import com.valtabex.reader.TestHost;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.core.reader.data.db.Chapter;
import com.valtabex.reader.core.reader.utils.ChapterFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChapterLoaderTest {

    @Test
    public void chapterTextIsFetchedIntoTheChapterCache() throws Exception {
        TestHost.withBookServer();
        Chapter chapter = new Chapter("id", "iron-tide", "Chapter 2 The Pact", "iron-tide/2", null, false, 0, 0);
        // The same Chapter object reports uncached before the load and cached after it, with no
        // change made to the object itself.
        assertFalse(chapter.isCached());
        assertTrue(ChapterLoader.getInstance().loadChapter(chapter.bookId, chapter.title, chapter.link));
        assertTrue(chapter.isCached());
        // Reads the file back from the path ChapterFiles gives for this book and title, to check
        // its content.
        String text = new String(Files.readAllBytes(Paths.get(ChapterFiles.getChapterFilePath("iron-tide", chapter.title))));
        assertTrue(text.startsWith("Three crowns lay on the council table"));

        try {
            // A link the server has no chapter for. fail() runs only if no exception is thrown.
            ChapterLoader.getInstance().loadChapter("iron-tide", "Chapter 9", "iron-tide/9");
            fail();
        } catch (ServerException e) {
            assertEquals(404, e.getCode());
        }
        // The failed fetch leaves no cache file under that title.
        assertFalse(ChapterFiles.isChapterCached("iron-tide", "Chapter 9"));
    }
}
