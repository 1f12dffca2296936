// Stand-in for the DU video SDK's AdLoadListener (what a video loader tells the SDK's pool). No
// member is called.
package com.duapps.ad.reward;

public interface AdLoadListener {
}
