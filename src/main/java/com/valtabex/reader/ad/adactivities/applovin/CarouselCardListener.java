/*
 * Declares two callbacks, one for when a carousel card is shown and one for when it is closed.
 */
package com.valtabex.reader.ad.adactivities.applovin;

public interface CarouselCardListener {
    void onCardShown();
    void onCardClosed();
}
