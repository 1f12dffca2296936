/*
 * Keeps the screen on for a chosen time. Each option stores its time in milliseconds: 0 for
 * SYSTEM, 300000 for five minutes, 900000 for fifteen minutes and -1 for ALWAYS.
 */
package com.valtabex.reader.core.reader.enmus;

public enum ScreenOnType {
    SYSTEM(0),
    FIVE_MIN(5 * 60 * 1000),
    FIFTEEN_MIN(15 * 60 * 1000),
    ALWAYS(-1);

    public int time;

    ScreenOnType(int time) {
        this.time = time;
    }

    /**
     * Any stored value other than -1, 300000 or 900000 comes back as SYSTEM.
     */
    public static ScreenOnType fromTime(int time) {
        switch (time) {
            case -1:
                return ScreenOnType.ALWAYS;
            case 5 * 60 * 1000:
                return ScreenOnType.FIVE_MIN;
            case 15 * 60 * 1000:
                return ScreenOnType.FIFTEEN_MIN;
            case 0:
            default:
                return ScreenOnType.SYSTEM;
        }
    }
}
