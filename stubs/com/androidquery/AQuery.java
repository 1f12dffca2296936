// Stand-in for android-query's AQuery, as ByteDance's ad SDK bundles it: image() shows the solid
// colour of the stand-in ads instead of fetching the address.
package com.androidquery;

import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.ImageOptions;

import adstub.StubAds;

public class AQuery {
    private View view;

    public AQuery id(View view) {
        this.view = view;
        return this;
    }

    public AQuery image(String url) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(StubAds.image());
        }
        return this;
    }

    /**
     * The options are ignored here, as is the address.
     */
    public AQuery image(String url, ImageOptions options) {
        return image(url);
    }
}
