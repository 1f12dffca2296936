// Stand-in for Google Mobile Ads' VideoController: the stand-in's ads have no video.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
