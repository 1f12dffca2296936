// Stand-in for MoPub's AdapterHelper: draws the plain ad into the ViewBinder's layout.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adstub.StubAds;

/**
 * 784: Ignores convertView and nativeAd, and inflates a new view on each call, filled from
 * StubAds.
 */
public class AdapterHelper {
    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        View view = LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
        ((TextView) view.findViewById(viewBinder.titleId)).setText(StubAds.TITLE);
        ((TextView) view.findViewById(viewBinder.textId)).setText(StubAds.TEXT);
        ((ImageView) view.findViewById(viewBinder.mainImageId)).setImageDrawable(StubAds.image());
        ((ImageView) view.findViewById(viewBinder.iconImageId)).setImageDrawable(StubAds.image());
        return view;
    }
}
