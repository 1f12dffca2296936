/*
 * Holds four line-spacing factors, with a lookup from a stored float and a step that cycles
 * through the values for a toggle control.
 */
package com.valtabex.reader.core.reader.enmus;

public enum LineSpacing {
    SPACING_1(0.2f),
    SPACING_2(0.5f),
    SPACING_3(1f),
    SPACING_4(1.5f);

    public float spacing;

    LineSpacing(float spacing) {
        this.spacing = spacing;
    }

    public static LineSpacing fromFloat(float spacing) {
        // These are exact float comparisons, so only the four literal values match and a computed
        // value that is close but not equal falls through.
        if (spacing == 0.2f)return LineSpacing.SPACING_1;
        else if (spacing == 0.5f)return LineSpacing.SPACING_2;
        else if (spacing == 1f)return LineSpacing.SPACING_3;
        else if (spacing == 1.5f)return LineSpacing.SPACING_4;
        // Any unmatched value, for example 0.8f, falls back to SPACING_2 (0.5f).
        return LineSpacing.SPACING_2;
    }

    /**
     * Cycles in order 1, 2, 3, 4, then back to 1, so SPACING_4 returns SPACING_1; a null argument
     * throws NullPointerException when the switch runs.
     */
    public static LineSpacing next(LineSpacing spacing) {
        switch (spacing) {
            case SPACING_2:
                return SPACING_3;
            case SPACING_3:
                return SPACING_4;
            case SPACING_4:
                return SPACING_1;
            case SPACING_1:
            default:
                return SPACING_2;
        }
    }
}
