/*
 * Bundles the colors and drawables that theme the chapter catalog drawer for each reading
 * background. Each constant holds ten Android resource ids that the constructor sets once, and
 * fromPageStyle picks the constant whose name matches the current PageStyle, so the drawer follows
 * the page theme. The constants mirror PageStyle one for one, BG_0 through BG_9 plus NIGHT, and a
 * page style with no matching case in fromPageStyle gets BG_0.
 */
package com.valtabex.reader.core.reader.enmus;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.reader.page.PageStyle;

public enum ReaderDrawerStyle {
    /**
     * Default theme: fromPageStyle returns it for PageStyle.BG_0 and for any style its switch does
     * not list.
     */
    BG_0(
            R.color.catalog_mode_day_bg,
            R.color.catalog_mode_day_divider,
            R.color.catalog_mode_day_shadow,
            R.drawable.selector_reader_mode_day_drawer_left_rbt,
            R.drawable.selector_reader_mode_day_drawer_right_rbt,
            R.color.selector_reader_mode_day_rbt_text,
            R.color.catalog_mode_day_text_cached,
            R.color.catalog_mode_day_text_uncached,
            R.color.catalog_mode_day_text_selected,
            R.color.catalog_mode_day_title_color
    ),
    /**
     * BG_1 through BG_9 each carry the drawer resources for the PageStyle constant of the same
     * name and are reached only through that name match in fromPageStyle.
     */
    BG_1(
            R.color.catalog_mode_decrease_bg,
            R.color.catalog_mode_decrease_divider,
            R.color.catalog_mode_decrease_shadow,
            R.drawable.selector_reader_mode_decrease_drawer_left_rbt,
            R.drawable.selector_reader_mode_decrease_drawer_right_rbt,
            R.color.selector_reader_mode_decrease_rbt_text,
            R.color.catalog_mode_decrease_text_cached,
            R.color.catalog_mode_decrease_text_uncached,
            R.color.catalog_mode_decrease_text_selected,
            R.color.catalog_mode_decrease_title_color
    ),
    BG_2(
            R.color.catalog_mode_electricity_bg,
            R.color.catalog_mode_electricity_divider,
            R.color.catalog_mode_electricity_shadow,
            R.drawable.selector_reader_mode_electricity_drawer_left_rbt,
            R.drawable.selector_reader_mode_electricity_drawer_right_rbt,
            R.color.selector_reader_mode_electricity_rbt_text,
            R.color.catalog_mode_electricity_text_cached,
            R.color.catalog_mode_electricity_text_uncached,
            R.color.catalog_mode_electricity_text_selected,
            R.color.catalog_mode_electricity_title_color
    ),
    BG_3(
            R.color.catalog_mode_eye_bg,
            R.color.catalog_mode_eye_divider,
            R.color.catalog_mode_eye_shadow,
            R.drawable.selector_reader_mode_eye_drawer_left_rbt,
            R.drawable.selector_reader_mode_eye_drawer_right_rbt,
            R.color.selector_reader_mode_eye_rbt_text,
            R.color.catalog_mode_eye_text_cached,
            R.color.catalog_mode_eye_text_uncached,
            R.color.catalog_mode_eye_text_selected,
            R.color.catalog_mode_eye_title_color
    ),
    BG_4(
            R.color.catalog_mode_girl_bg,
            R.color.catalog_mode_girl_divider,
            R.color.catalog_mode_girl_shadow,
            R.drawable.selector_reader_mode_girl_drawer_left_rbt,
            R.drawable.selector_reader_mode_girl_drawer_right_rbt,
            R.color.selector_reader_mode_girl_rbt_text,
            R.color.catalog_mode_girl_text_cached,
            R.color.catalog_mode_girl_text_uncached,
            R.color.catalog_mode_girl_text_selected,
            R.color.catalog_mode_girl_title_color
    ),
    BG_5(
            R.color.catalog_mode_light_bg,
            R.color.catalog_mode_light_divider,
            R.color.catalog_mode_light_shadow,
            R.drawable.selector_reader_mode_light_drawer_left_rbt,
            R.drawable.selector_reader_mode_light_drawer_right_rbt,
            R.color.selector_reader_mode_light_rbt_text,
            R.color.catalog_mode_light_text_cached,
            R.color.catalog_mode_light_text_uncached,
            R.color.catalog_mode_light_text_selected,
            R.color.catalog_mode_light_title_color
    ),
    BG_6(
            R.color.catalog_mode_kraft_bg,
            R.color.catalog_mode_kraft_divider,
            R.color.catalog_mode_kraft_shadow,
            R.drawable.selector_reader_mode_kraft_drawer_left_rbt,
            R.drawable.selector_reader_mode_kraft_drawer_right_rbt,
            R.color.selector_reader_mode_kraft_rbt_text,
            R.color.catalog_mode_kraft_text_cached,
            R.color.catalog_mode_kraft_text_uncached,
            R.color.catalog_mode_kraft_text_selected,
            R.color.catalog_mode_kraft_title_color
    ),
    BG_7(
            R.color.catalog_mode_soft_bg,
            R.color.catalog_mode_soft_divider,
            R.color.catalog_mode_soft_shadow,
            R.drawable.selector_reader_mode_soft_drawer_left_rbt,
            R.drawable.selector_reader_mode_soft_drawer_right_rbt,
            R.color.selector_reader_mode_soft_rbt_text,
            R.color.catalog_mode_soft_text_cached,
            R.color.catalog_mode_soft_text_uncached,
            R.color.catalog_mode_soft_text_selected,
            R.color.catalog_mode_soft_title_color
    ),
    BG_8(
            R.color.catalog_mode_stars_bg,
            R.color.catalog_mode_stars_divider,
            R.color.catalog_mode_stars_shadow,
            R.drawable.selector_reader_mode_stars_drawer_left_rbt,
            R.drawable.selector_reader_mode_stars_drawer_right_rbt,
            R.color.selector_reader_mode_stars_rbt_text,
            R.color.catalog_mode_stars_text_cached,
            R.color.catalog_mode_stars_text_uncached,
            R.color.catalog_mode_stars_text_selected,
            R.color.catalog_mode_stars_title_color
    ),
    BG_9(
            R.color.catalog_mode_yellow_bg,
            R.color.catalog_mode_yellow_divider,
            R.color.catalog_mode_yellow_shadow,
            R.drawable.selector_reader_mode_yellow_drawer_left_rbt,
            R.drawable.selector_reader_mode_yellow_drawer_right_rbt,
            R.color.selector_reader_mode_yellow_rbt_text,
            R.color.catalog_mode_yellow_text_cached,
            R.color.catalog_mode_yellow_text_uncached,
            R.color.catalog_mode_yellow_text_selected,
            R.color.catalog_mode_yellow_title_color
    ),
    /**
     * Matched from PageStyle.NIGHT. Like every entry, its ten ids must follow the constructor's
     * argument order, because all ten are plain ints and a swapped pair would still compile.
     */
    NIGHT(
            R.color.catalog_mode_night_bg,
            R.color.catalog_mode_night_divider,
            R.color.catalog_mode_night_shadow,
            R.drawable.selector_reader_mode_night_drawer_left_rbt,
            R.drawable.selector_reader_mode_night_drawer_right_rbt,
            R.color.selector_reader_mode_night_rbt_text,
            R.color.catalog_mode_night_text_cached,
            R.color.catalog_mode_night_text_uncached,
            R.color.catalog_mode_night_text_selected,
            R.color.catalog_mode_night_title_color
    );

    /**
     * These are resource ids, not color values, so they must be resolved through the app's
     * Resources before painting.
     */
    @ColorRes
    public int bg;
    /**
     * Color resource for the lines between catalog entries, second constructor argument.
     */
    @ColorRes
    public int divider;
    /**
     * Color resource for the drawer's shadow, third argument.
     */
    @ColorRes
    public int shadow;
    /**
     * Drawable resource for the left tab button, taken from a selector drawable so its look
     * depends on the button's state.
     */
    @DrawableRes
    public int tabLeftBg;
    /**
     * Drawable resource for the right tab button, also a selector drawable.
     */
    @DrawableRes
    public int tabRightBg;
    /**
     * Resolves to a color selector under R.color, so it yields a state-dependent list of colors
     * rather than one fixed color.
     */
    @ColorRes
    public int tabText;
    /**
     * Receives the *_text_cached resource, so the field name and the resource name differ in
     * wording.
     */
    @ColorRes
    public int text;
    /**
     * Receives the *_text_uncached resource, seventh of the color ids for entry text.
     */
    @ColorRes
    public int textNoCache;
    /**
     * Color resource for the selected catalog entry's text.
     */
    @ColorRes
    public int textSelected;
    /**
     * Color resource for the drawer title, last constructor argument.
     */
    @ColorRes
    public int titleText;

    /**
     * The argument order here sets which resource lands in which field, and every constant above
     * passes its ids in this same order. The fields stay public and writable afterwards, and each
     * enum constant is a single shared instance, so any assignment to a field changes it for every
     * user of that constant.
     */
    ReaderDrawerStyle(
            @ColorRes int bg,
            @ColorRes int divider,
            @ColorRes int shadow,
            @DrawableRes int tabLeftBg,
            @DrawableRes int tabRightBg,
            @ColorRes int tabText,
            @ColorRes int text,
            @ColorRes int textNoCache,
            @ColorRes int textSelected,
            @ColorRes int titleText
    ) {
        this.bg = bg;
        this.divider = divider;
        this.shadow = shadow;
        this.tabLeftBg = tabLeftBg;
        this.tabRightBg = tabRightBg;
        this.tabText = tabText;
        this.text = text;
        this.textNoCache = textNoCache;
        this.textSelected = textSelected;
        this.titleText = titleText;
    }

    /**
     * Translates a page theme into the drawer theme with the same name. BG_0 has no case of its
     * own and is served by the default branch, which also catches any PageStyle added later
     * without a case here. A null style throws NullPointerException, since switching on a null
     * enum does.
     */
    public static ReaderDrawerStyle fromPageStyle(PageStyle style) {
        switch (style) {
            case BG_1:
                return BG_1;
            case BG_2:
                return BG_2;
            case BG_3:
                return BG_3;
            case BG_4:
                return BG_4;
            case BG_5:
                return BG_5;
            case BG_6:
                return BG_6;
            case BG_7:
                return BG_7;
            case BG_8:
                return BG_8;
            case BG_9:
                return BG_9;
            case NIGHT:
                return NIGHT;
            default:
                return BG_0;
        }
    }
}
