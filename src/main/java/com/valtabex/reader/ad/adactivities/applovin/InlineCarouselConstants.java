/*
 * Holds compile-time settings for the inline carousel, such as card count, starting page, sizes,
 * spacing, scale, looping and playback switches, as static finals that other code reads directly.
 */
package com.valtabex.reader.ad.adactivities.applovin;

public class InlineCarouselConstants {

    public static final int autoScrollDelay = 20;

    public static final int maxCards = 3;

    public static final int initialPage = 2;

    /**
     * The color fields hold Android resource IDs, not ARGB values, so they must be resolved
     * through resources before they are drawn.
     */
    public static final int backgroundColor = android.R.color.white;
    public static final boolean hideControls = false;
    public static final int textColor = android.R.color.black;
    public static final int iconColor = android.R.color.black;
    public static final boolean autoPlay = true;

    /**
     * 350
     */
    public static final int cardWidth = 350;
    /**
     * 50
     */
    public static final int cardSpacing = 50;

    public static final boolean loop = true;

    public static final boolean showDots = true;

    /**
     * 0.8F
     */
    public static final float cardScale = 0.8F;
}
