/*
 * Pairs each reading theme with its text and background color resources. The constant names match
 * ReaderDrawerStyle one for one, and ReaderDrawerStyle.fromPageStyle relies on that match.
 */
package com.valtabex.reader.core.reader.page;

import android.support.annotation.ColorRes;

import com.bestnovelteam.reader.novel.R;

public enum PageStyle {
    BG_0(R.color.read_mode_day_text, R.color.read_mode_day_bg),
    BG_1(R.color.read_mode_decrease_text, R.color.read_mode_decrease_bg),
    BG_2(R.color.read_mode_electricity_text, R.color.read_mode_electricity_bg),
    BG_3(R.color.read_mode_eye_text, R.color.read_mode_eye_bg),
    BG_4(R.color.read_mode_girl_text, R.color.read_mode_girl_bg),
    BG_5(R.color.read_mode_light_text, R.color.read_mode_light_bg),
    BG_6(R.color.read_mode_kraft_text, R.color.read_mode_kraft_bg),
    BG_7(R.color.read_mode_soft_text, R.color.read_mode_soft_bg),
    BG_8(R.color.read_mode_stars_text, R.color.read_mode_stars_bg),
    BG_9(R.color.read_mode_yellow_text, R.color.read_mode_yellow_bg),
    NIGHT(R.color.read_mode_night_text, R.color.read_mode_night_bg);

    private int textColor;
    private int bgColor;

    /**
     * Text color comes first and background second, and each constant above passes them in that
     * order.
     */
    PageStyle(@ColorRes int textColor, @ColorRes int bgColor) {
        this.textColor = textColor;
        this.bgColor = bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

}
