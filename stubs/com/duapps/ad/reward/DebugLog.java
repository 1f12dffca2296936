// Stand-in for the DU video SDK's DebugLog: writes to the log.
package com.duapps.ad.reward;

import android.util.Log;

public class DebugLog {
    public static void print(String message) {
        Log.d("DuVideo", message);
    }
}
