// Stand-in for the DU ad SDK's HttpResponse: a response's code, body and headers.
package com.duapps.ad;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    public final int code;
    public final byte[] body;
    public final Map<String, List<String>> headers;

    public HttpResponse(int code, byte[] body, Map<String, List<String>> headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }
}
