/*
 * Maps the stored text-conversion setting to a script choice, where 1 means TRADITIONAL and every
 * other int means SIMPLIFIED.
 */
package com.valtabex.reader.core.reader.enmus;

public enum ConvertType {
    SIMPLIFIED(0),
    TRADITIONAL(1);

    public int type;

    ConvertType(int type) {
        this.type = type;
    }

    public static ConvertType fromType(int type) {
        switch (type) {
            case 1:
                return ConvertType.TRADITIONAL;
            case 0:
            default:
                return ConvertType.SIMPLIFIED;
        }
    }
}
