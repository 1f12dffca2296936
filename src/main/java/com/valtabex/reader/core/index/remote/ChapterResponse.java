/*
 * Holds one chapter's title and body with an ok flag, fetched by ChapterRequest from the chapter
 * host.
 */
package com.valtabex.reader.core.index.remote;

import com.valtabex.reader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.net.URLEncoder;

public class ChapterResponse implements Serializable {

    public boolean ok;
    public ChapterContent chapter;

    public class ChapterContent implements Serializable {
        public String title;
        public String body;
    }

    public static class ChapterRequest extends ApiRequest<ChapterResponse> {
        public ChapterRequest(String id) {
            // The id is URL-encoded before being appended after "/chapter/", so slashes or spaces
            // in it do not split or break the path.
            super(getChapterHost() + "/chapter/" + URLEncoder.encode(id), ChapterResponse.class);
        }
    }
}
