/*
 * Receives upload progress as file name, bytes written so far and file length.
 */
package com.valtabex.reader.base.net;

public interface ProgressListener {
    void onProgress(String tag, long progress, long total);
}
