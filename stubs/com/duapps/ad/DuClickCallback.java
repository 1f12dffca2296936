// Stand-in for the DU ad SDK's DuClickCallback (a native ad's click URL handling). No member is called.
package com.duapps.ad;

public interface DuClickCallback {
}
