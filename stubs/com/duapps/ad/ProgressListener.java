// Stand-in for the DU ad SDK's ProgressListener (a download's progress). No member is called.
package com.duapps.ad;

public interface ProgressListener {
}
