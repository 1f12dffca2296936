/*
 * Relays MRAID controller events for one AdHolder. Each event with an ad attached is reported to
 * stats, and view-shown and click events are also passed to the holder's listener.
 */
package com.duapps.ad;

import android.content.Context;
import android.view.View;

import com.duapps.ad.mraid.banner.base.MraidController;

public final class AdHolder$1 implements MraidController.MraidInteractionListener {

    final AdHolder holder;
    final Context context;

    public AdHolder$1(AdHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final void onViewShown(View adContainer) {
        // Records the container in the shared impression map before the listener hears of it.
        ImpressionTracker.track(adContainer);
        holder.listener.onViewShown(adContainer);
    }

    @Override
    public final void onClick(String clickUrl) {
        // Stats calls are skipped when no ad is attached, but listener calls still happen.
        if (holder.ad != null) {
            StatsReporter.reportClick(context, holder.ad);
        }
        // A click reaches the listener as onReady; the click URL is not passed on.
        holder.listener.onReady();
    }

    @Override
    public final void onShown() {
        if (holder.ad != null) {
            StatsReporter.reportShow(context, holder.ad);
        }
    }

    @Override
    public final void onError(final String msg) {
        if (holder.ad != null) {

            StatsReporter.reportError(context, holder.ad);
        }
    }
}
