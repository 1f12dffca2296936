package com.duapps.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A base class for ad frame layout.
 */
public abstract class BaseAdItemView extends FrameLayout {

    /**
     * Ads held by this view.
     */
    protected List<NativeAd> ads = new ArrayList<NativeAd>();
    /**
     * Whether this view reports its ads.
     */
    protected boolean reportEnabled = true;

    /* The offset of the position to report. */
    protected int posOffset = 0;

    /* Set the offset of pos to report. */
    public void setPosOffset(int offset) {
        posOffset = offset;
    }

    protected Context context;
    protected AdStorage clickHandler;

    public BaseAdItemView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Sets the handler used to process clicks.
     * @param adStorage - the handler used to be set.
     */
    public void setClickHandler(AdStorage adStorage) {
        clickHandler = adStorage;
    }

    /**
     * Handles a click on the given ad.
     * @param ad - ad instance.
     */
    protected final void reportClick(NativeAd ad) {
        // The handler is created on first use if none was set.
        if (clickHandler == null)
            clickHandler = new AdStorage(context);
        // Only AdInstance ads are handled; other ad types are ignored on click.
        if (ad instanceof AdInstance) {
            clickHandler.handleClick(new AdItem(((AdInstance) ad).adInfo,
                    "offerwall"));
        }
    }

    /**
     * Redraws the view from the ads it currently holds.
     */
    public abstract void refreshView();

    /**
     * Called when is hidden.
     */
    public void onHide() {
    }

    /**
     * Returns a new instance of this view.
     * @return a new instance of subclass
     */
    public abstract BaseAdItemView copy();

    /**
     * Whether this view holds any ads to show.
     */
    public abstract boolean hasAds();

    public void reset() {
    }

    /**
     * Filters the given ads.
     * @param list
     */
    public abstract List<NativeAd> filterAds(List<NativeAd> list);

    /**
     * Prepares the given ads for display.
     * @param list
     */
    public abstract List<NativeAd> processAds(List<NativeAd> list);
}
