/*
 * Holds the hot search words, both as plain strings and as NewHotWord entries pairing a word with
 * a book, fetched by a request that takes no arguments.
 */
package com.valtabex.reader.core.index.remote;

import com.valtabex.reader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.List;

public class HotWordsResponse implements Serializable {
    public List<String> hotWords;
    public List<NewHotWord> newHotWords;

    public class NewHotWord implements Serializable {
        public String word;
        public String book;
    }

    public static class HotWordsRequest extends ApiRequest<HotWordsResponse> {
        public HotWordsRequest() {
            super("book", "hot-word", HotWordsResponse.class);
        }
    }
}
