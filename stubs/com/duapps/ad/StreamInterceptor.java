// Stand-in for the DU ad SDK's StreamInterceptor: hands a response's stream to read instead.
package com.duapps.ad;

import java.io.InputStream;

public interface StreamInterceptor {
    InputStream intercept();
}
