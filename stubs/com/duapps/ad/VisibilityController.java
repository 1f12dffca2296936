// Stand-in for the DU ad SDK's VisibilityController: shows or hides an ad.
package com.duapps.ad;

public interface VisibilityController {
    void show();

    void hide();
}
