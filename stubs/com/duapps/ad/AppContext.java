// Stand-in for the DU ad SDK's AppContext: the application context, set by DuAdNetwork.init.
package com.duapps.ad;

import android.content.Context;

public class AppContext {
    private static final AppContext instance = new AppContext();
    public Context context;

    public static AppContext getInstance() {
        return instance;
    }
}
