/*
 * Streams a file as an OkHttp request body and reports upload progress on the main thread. writeTo
 * copies the file in reads of up to 2048 bytes, flushing after each one and, once a listener is
 * set, posting the running byte count to ProgressHandler, whose handleMessage calls onProgress on
 * the main looper.
 */
package com.valtabex.reader.base.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody {

    /**
     * Upper bound on bytes per read; each read causes one flush and one progress message.
     */
    private static final int SEGMENT_SIZE = 2048;

    private final File file;
    private final MediaType mediaType;
    /**
     * Null until setProgressListener is called; writeTo then skips progress reporting.
     */
    private ProgressHandler mHandler;

    public FileRequestBody(File file, MediaType mediaType) {
        this.file = file;
        this.mediaType = mediaType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long len = file.length();
            long read;
            // Reads straight into the sink's buffer and flushes after each chunk, so the reported
            // total counts bytes already pushed on; read returns -1 at end of file.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                sink.flush();
                if (mHandler != null) {
                    mHandler.notify(file.getName(), (int) total, (int) len);
                }
            }
        } finally {
            Util.closeQuietly(source);
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        // Reuses an existing handler by swapping its listener; a null listener still creates a
        // handler, whose messages are then dropped in handleMessage.
        if (mHandler != null) {
            mHandler.mListener = progressListener;
        } else {
            mHandler = new ProgressHandler(progressListener);
        }
    }

    /**
     * Bound to the main looper, so onProgress runs on the UI thread while writeTo runs on the
     * network thread.
     */
    public static class ProgressHandler extends Handler {
        private static final int MESSAGE_PROGRESS = 1001;

        private ProgressListener mListener;

        public ProgressHandler(ProgressListener listener) {
            super(Looper.getMainLooper());
            mListener = listener;
        }

        public void notify(String fileName, int hasWrite, int allSize) {
            Message msg = this.obtainMessage(MESSAGE_PROGRESS);
            msg.arg1 = hasWrite;
            msg.arg2 = allSize;
            msg.obj = fileName;
            this.sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_PROGRESS) {
                if (null != mListener) {
                    String name = (String) msg.obj;
                    mListener.onProgress(name, msg.arg1, msg.arg2);
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }
}
