// Stand-in for the DU ad SDK's AdapterFactory: the ad sources set up for each placement. None is set
// up in the stand-in.
package com.duapps.ad;

import android.content.Context;
import android.util.SparseArray;

public class AdapterFactory {
    private static final AdapterFactory instance = new AdapterFactory();
    public final SparseArray<String> priorityByPid = new SparseArray<>();

    public static AdapterFactory getInstance(Context context) {
        return instance;
    }
}
