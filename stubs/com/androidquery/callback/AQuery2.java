// Stand-in for the AQuery2 of ByteDance's ad SDK (its bundled android-query).
package com.androidquery.callback;

import android.content.Context;

import com.androidquery.AQuery;

public class AQuery2 extends AQuery {
    public AQuery2(Context context) {
    }
}
