/*
 * Event carrying a list of saved collected books, without any status fields.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.data.search.CollectedBook;

import java.util.List;

public class SavedBooksEvent extends Event {
    public List<CollectedBook> books;
}
