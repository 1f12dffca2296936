// Stand-in for the DU ad SDK's callback of a request to the DU ad server.
package com.duapps.ad;

public interface AdListener2<T> {
    void onStart();

    void onResult(int code, T response);

    void onError(int code, String message);
}
