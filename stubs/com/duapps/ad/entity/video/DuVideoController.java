// Stand-in for the DU ad SDK's DuVideoController, the video of a native ad. No member is called.
package com.duapps.ad.entity.video;

public class DuVideoController {
}
