// Stand-in for the DU ad SDK's AdStorage: stores ads and handles clicks on them. There is no ad
// server behind the stand-in's plain ads: it stores nothing and a click opens nothing.
package com.duapps.ad;

import android.content.Context;

public class AdStorage {
    public AdStorage(Context context) {
    }

    public void save(AdItem item) {
    }

    public void handleClick(AdItem item) {
    }
}
