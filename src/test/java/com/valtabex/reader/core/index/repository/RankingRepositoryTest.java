/*
 * Tests of RankingRepository. It loads rankings grouped into six sections and the hot and new
 * ranking lists. It refreshes every ranking's books with the results cached, and it loads a single
 * ranking's detail. An id the server lacks yields a 404.
 */
package com.valtabex.reader.core.index.repository;

import android.app.Application;

import com.valtabex.reader.core.index.domian.BookListSection;
import com.valtabex.reader.core.index.event.BookMapEvent;
import com.valtabex.reader.core.index.event.KeywordEvent;
import com.valtabex.reader.core.index.event.PageEvent;
import com.valtabex.reader.core.index.event.RankEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankingRepositoryTest {

    @Test
    public void rankingsByGenderThenEachRankingsBooksAreLoadedAndCached() throws Exception {
        Events events = Events.start();
        RankingRepository.getInstance().loadRankings();
        // bookMap has six entries keyed by integer. Key 1 starts with rank-male-hot-total, and its
        // third entry carries the id checked below.
        BookMapEvent map = events.next(BookMapEvent.class);
        assertEquals(0, map.code);
        assertEquals(6, map.bookMap.size());
        BookListSection maleHot = map.bookMap.get(1);
        assertEquals("rank-male-hot-total", maleHot.bookListSubjectList.get(0).id);
        assertEquals("54d42d92321052167dfb75e3", maleHot.bookListSubjectList.get(2).id);
        // An entry may have no label; the first entry under key 2 has a null label.
        assertNull(map.bookMap.get(2).bookListSubjectList.get(0).label);

        RankingRepository.getInstance().loadRankingLists();
        RankEvent lists = events.next(RankEvent.class);
        // hot and fresh each hold three rankings.
        assertEquals(3, lists.hot.size());
        assertEquals(3, lists.fresh.size());

        // the ranking ids saved above are the ones the shelf's first books come from
        RankingRepository.getInstance().refreshAllRankings();
        // Six PageEvents are expected after the refresh, each with six items.
        for (int i = 0; i < 6; i++) {
            assertEquals(6, events.next(PageEvent.class).items.size());
        }
        // After the refresh, key 4 reads six books back from the cache, with no new event.
        assertEquals(6, RankingRepository.getInstance().getCachedRanking(4).size());

        RankingRepository.getInstance().loadRankingDetail("rank-male-hot-month");
        KeywordEvent detail = events.next(KeywordEvent.class);
        assertEquals(0, detail.code);
        // glass-harbor is the second book of rank-male-hot-month.
        assertEquals("glass-harbor", detail.ranking.ranking.books.get(1).id);
    }

    @Test
    public void unknownRankingReportsTheServerError() throws Exception {
        Events events = Events.start();
        RankingRepository.getInstance().loadRankingDetail("rank-none");
        KeywordEvent event = events.next(KeywordEvent.class);
        assertEquals(404, event.code);
        // The event carries the requested id in tag as well as the 404 status.
        assertEquals("rank-none", event.tag);
    }
}
