package com.valtabex.reader.core.reader.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /** Closes a stream if there is one, ignoring a failure to close. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; a RuntimeException from close still propagates.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
