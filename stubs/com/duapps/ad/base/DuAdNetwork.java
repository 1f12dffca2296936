// Stand-in for the DU ad SDK's DuAdNetwork: set-up (keeps the application context for the SDK's
// parts) and the user's consent, kept in memory.
package com.duapps.ad.base;

import android.content.Context;

import com.duapps.ad.AppContext;

public class DuAdNetwork {
    private static boolean consent;

    public static void init(Context context, String config) {
        AppContext.getInstance().context = context.getApplicationContext();
    }

    public static void setConsentStatus(Context context, boolean granted) {
        consent = granted;
    }

    public static boolean getConsentStatus(Context context) {
        return consent;
    }
}
