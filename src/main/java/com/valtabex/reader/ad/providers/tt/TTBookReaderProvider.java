/*
 * Loads a native ad for the reader page slot through a lazily created NativeAdLoader and shows it
 * in a FrameLayout. It then centers the ad view and recolors its title and description text.
 * release drops the loader so the next loadAd creates a new one.
 */
package com.valtabex.reader.ad.providers.tt;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.ad.adapter.NativeAdLoader;

public enum TTBookReaderProvider {

    INSTANCE;

    private NativeAdLoader nativeAdHelper;

    public void loadAd(Context context, FrameLayout adContainer, boolean isDay) {
        if (nativeAdHelper == null) {
            nativeAdHelper = new NativeAdLoader();
        }
        // The loader receives the container, context and isDay flag at load time, with null as the
        // second argument.
        nativeAdHelper.loadAd("YOUR_BOOK_READER_CODE_ID", null, context, adContainer, 4, isDay);
    }

    /**
     * Only the show call depends on the loader. The centering and recoloring below still run after
     * release() if the container already has a first child. Gravity works through the child's
     * FrameLayout.LayoutParams because its parent is a FrameLayout.
     */
    public void showAd(Context context, FrameLayout adContainer, int textColorId) {
        if (nativeAdHelper != null) {
            nativeAdHelper.showAd(adContainer);
        }
        if (adContainer == null) {
            return;
        }
        ViewGroup container = (ViewGroup) adContainer.getChildAt(0);
        if (container == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.gravity = Gravity.CENTER;

        applyTextColor(context, adContainer, textColorId);
    }

    /**
     * Resolves textColorId to a color int once and applies it to the title, then to the
     * description. A missing title ends the method before the description is recolored.
     */
    public void applyTextColor(Context context, FrameLayout adContainer, int textColorId) {
        if (adContainer == null) {
            return;
        }
        ViewGroup container = (ViewGroup) adContainer.getChildAt(0);
        if (container == null) {
            return;
        }
        int textColor = ContextCompat.getColor(context, textColorId);

        TextView tvNativeAdTitle = adContainer.findViewById(R.id.tv_native_ad_title);
        if (tvNativeAdTitle == null) {
            return;
        }
        tvNativeAdTitle.setTextColor(textColor);

        TextView tvNativeAdDesc = adContainer.findViewById(R.id.tv_native_ad_desc);
        if (tvNativeAdDesc == null) {
            return;
        }
        tvNativeAdDesc.setTextColor(textColor);
    }

    /**
     * After this, showAd skips the loader's show call but still adjusts any views already in the
     * container.
     */
    public void release() {
        nativeAdHelper = null;
    }
}
