// Stand-in for the DU ad SDK's AdapterErrorCode: why an ad adapter failed.
package com.duapps.ad;

public enum AdapterErrorCode {
    NETWORK_INVALID_STATE, INTERNAL_ERROR
}
