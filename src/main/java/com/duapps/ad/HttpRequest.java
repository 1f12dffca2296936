/*
 * Performs one blocking HTTP or HTTPS request from a URL, a method name and a header map, and
 * returns the status, body bytes and response headers as an HttpResponse. execute buffers the
 * whole body in memory through copyResponseTo. copyResponseTo configures a new connection, sends a
 * body for POST, picks the normal, gzip-decoded or error stream, and copies it in 4 KB chunks. It
 * stores responseCode and responseHeaders in fields that execute reads right after it returns, so
 * these fields describe only the most recent request.
 */
package com.duapps.ad;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequest {
    /**
     * When true, the copy loop stops after the current chunk and returns the bytes copied so far.
     */
    private boolean cancelled = false;
    private int connectTimeout;
    /**
     * Raw POST payload; when it is null, a POST sends the URL's query string as the body instead.
     */
    public byte[] body;
    /**
     * Taken from the Content-Length header; -1 before any request or when the server sends no
     * length.
     */
    private long contentLength = -1;
    private boolean followRedirects = true;
    private StreamInterceptor interceptor;
    private String method = MD.GET.name();
    private ProgressListener progressListener;
    private int readTimeout;
    /**
     * Stays -1 until a status line has been read.
     */
    private int responseCode = -1;
    private Map<String, List<String>> responseHeaders;
    private Map<String, List<String>> requestHeaders;
    private URL url;

    public HttpRequest(String strUrl, String method, Map<String, List<String>> param)
            throws MalformedURLException {
        // Delegates to the private constructor, which sets both the connect and read timeouts to
        // 30 seconds; a URL that cannot be parsed throws MalformedURLException.
        this(strUrl, method, param, (byte) 0);
    }

    /**
     * The byte parameter only gives this constructor a distinct signature and is not used.
     */
    private HttpRequest(String strUrl, String method, Map<String, List<String>> param, byte b)
            throws MalformedURLException {
        this.url = new URL(strUrl);
        this.method = method;
        this.requestHeaders = param;
        this.connectTimeout = 30000;
        this.readTimeout = 30000;
    }

    private long copyResponseTo(OutputStream outputStream) throws IOException {
        HttpURLConnection conn;
        // Both branches produce an HttpURLConnection; for an https URL the cast only requires the
        // subtype. The prefix check is case-sensitive.
        if (this.url.toString().startsWith("https://")) {
            conn = (HttpsURLConnection) this.url.openConnection();
        } else {
            conn = (HttpURLConnection) this.url.openConnection();
        }
        conn.setInstanceFollowRedirects(this.followRedirects);
        conn.setConnectTimeout(this.connectTimeout);
        conn.setReadTimeout(this.readTimeout);
        conn.setRequestMethod(this.method);
        if (this.requestHeaders != null && this.requestHeaders.size() > 0) {
            // setRequestProperty replaces any earlier value for the same key, so when a key has
            // several values only the last one in its list is sent.
            for (String key : this.requestHeaders.keySet()) {
                for (String value : (List<String>) this.requestHeaders.get(key)) {
                    conn.setRequestProperty(key, value);
                }
            }
        }
        conn.setDoInput(true);
        // Only a method string exactly equal to "POST" writes a request body.
        if (this.method.equals(MD.POST.name())) {
            conn.setDoOutput(true);
            PrintWriter writer = null;
            try {
                OutputStream out = conn.getOutputStream();
                if (this.body == null) {
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out, "UTF-8");
                    writer = new PrintWriter(outputStreamWriter, true);
                    writer.print(this.url != null ? this.url.getQuery() : null);
                    writer.flush();
                } else {
                    out.write(this.body);
                    out.flush();
                }
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        }
        // getResponseCode sends the request and reads the status line, so it must come after the
        // body has been written.
        this.responseCode = conn.getResponseCode();
        this.contentLength = (long) conn.getContentLength();
        if (conn.getHeaderFields() != null) {
            this.responseHeaders = conn.getHeaderFields();
        }
        InputStream inputStream;
        try {
            String encoding = conn.getContentEncoding();
            // Only a Content-Encoding that contains gzip is unwrapped with GZIPInputStream; any
            // other encoding is passed on as raw bytes. When an interceptor is set, the stream it
            // returns is the one that gets unzipped.
            if (encoding == null || !encoding.contains("gzip")) {
                inputStream = conn.getInputStream();
            } else {
                InputStream in=conn.getInputStream();
                if (this.interceptor!=null) {
                    StreamInterceptor it = this.interceptor;
                    conn.getInputStream();
                    in = it.intercept();
                }
                inputStream = new GZIPInputStream(in);
            }
        } catch (IOException e) {
            // getInputStream throws for error statuses such as 404, so the error stream is read
            // instead and its body is returned like a normal one; only when there is no error body
            // is the failure rethrown.
            inputStream = conn.getErrorStream();
            if (inputStream == null) {
                throw new IOException("Can't open error stream: " + e.getMessage(), e);
            }
        }
        if (this.progressListener!=null) {
            this.url.toString();
        }
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        byte[] buffer = new byte[4096];
        long total = 0;
        int count = 0;
        // The loop ends when read returns -1 at end of stream or when cancelled is set; a read of
        // 0 bytes just loops again.
        while (!this.cancelled && count != -1) {
            count = bufferedInputStream.read(buffer);
            if (count > 0) {
                outputStream.write(buffer, 0, count);
                total += (long) count;
                if (this.progressListener!=null) {
                    this.url.toString();
                }
            }
        }
        // The connection is released only after the whole body has been copied; the target stream
        // is then flushed so execute sees every byte.
        conn.disconnect();
        outputStream.flush();
        return total;
    }

    /**
     * Blocks until the whole body is in memory, so it must run off the Android main thread. The
     * HttpResponse is built from the fields that copyResponseTo has just set.
     */
    public final HttpResponse execute() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        copyResponseTo(byteArrayOutputStream);
        return new HttpResponse(this.responseCode, byteArrayOutputStream.toByteArray(), this.responseHeaders);
    }

    /**
     * Method strings are compared against name(), so the value passed to the constructor must
     * match exactly, for example "POST".
     */
    public enum MD {
        POST,
        GET,
        HEAD
    }
}
