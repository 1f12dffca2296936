// Stand-in for the DU ad SDK's WebAdListener (what a web ad reports). No member is called.
package com.duapps.ad;

public interface WebAdListener {
}
