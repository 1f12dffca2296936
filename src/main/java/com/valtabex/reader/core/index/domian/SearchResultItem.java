/*
 * Wraps one fuzzy search hit; the constructor leaves the title and author char sequences null.
 */
package com.valtabex.reader.core.index.domian;

import com.valtabex.reader.core.index.remote.FuzzySearchResponse;

import java.io.Serializable;

public class SearchResultItem implements Serializable {
    public FuzzySearchResponse.FuzzyBook bean;
    public CharSequence titleCharSequence;
    public CharSequence authorCharSequence;

    public SearchResultItem(FuzzySearchResponse.FuzzyBook bean) {
        this.bean = bean;
    }
}
