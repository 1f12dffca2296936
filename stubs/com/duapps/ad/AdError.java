// Stand-in for the DU ad SDK's AdError.
package com.duapps.ad;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    public static final AdError IMPRESSION_LIMIT_ERROR = new AdError(1002, "Impression limit");
    public static final AdError UNKNOW_ERROR = new AdError(3001, "Unknown error");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
