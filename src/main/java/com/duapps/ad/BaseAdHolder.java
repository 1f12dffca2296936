/*
 * Declares the callback interface ad holders use to report shown views, failures and readiness.
 */
package com.duapps.ad;

import android.view.View;

public abstract class BaseAdHolder
{
    public interface Listener
    {
        void onViewShown(View adContainer);

        void onFailed(AdError error);

        void onReady();
    }
}
