// Stand-in for the DU ad SDK's JsBridge, the object a web ad's script calls. It offers the script
// nothing.
package com.duapps.ad;

import android.content.Context;

public class JsBridge {
    public JsBridge(Context context) {
    }
}
