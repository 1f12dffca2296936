// Stand-in for the DU ad SDK's Checks: argument checks.
package com.duapps.ad;

public class Checks {
    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }
}
