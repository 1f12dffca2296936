/*
 * Runs HttpRequest objects on one shared OkHttpClient, created on first use with the system trust
 * store and 15-second timeouts. The blocking doGet and doPost build the request, execute it and
 * hand the response to parseResponse; the callback form of doGet only enqueues the call and leaves
 * the raw response to the caller.
 */
package com.valtabex.reader.base.net;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

public class HttpUtil {

    private static final int TIME_OUT = 15;
    /**
     * Cached after the first successful build and returned to every later caller.
     */
    private static OkHttpClient client;

    /**
     * 处理https case: ssl certification.
     *
     * @return OkHttpClient that verifies certificates with the system trust store
     */
    public static OkHttpClient getUnsafeOkHttpClient() {
        if (client != null) {
            return client;
        }
        try {
            // 使用系统默认的证书信任管理器。
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates;
            // the first manager it returns is taken as the X509 one.
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            // Install the default trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager},
                    new SecureRandom());
            // Create an ssl socket factory with the default trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
            // Connect, write and read each time out after TIME_OUT seconds.
            client = builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .build();
            return client;
        } catch (Exception e) {
            // Any setup failure surfaces as an unchecked RuntimeException, and client stays null,
            // so the next call tries again.
            throw new RuntimeException(e);
        }
    }

    public static <T> T doGet(HttpRequest request) throws ServerException {
        try {
            // execute blocks the calling thread; a ServerException from parseResponse passes
            // through untouched, and only an IOException from the call itself is converted below.
            Response response = getUnsafeOkHttpClient().newCall(request.buildGet()).execute();
            T obj = (T) request.parseResponse(response);
            return obj;
        } catch (IOException e) {
            String msg = e.getMessage();
            // Connection-level failures get the localized network message; any other IOException
            // keeps its own message, and both become NET_IO_ERROR.
            if (e instanceof UnknownHostException || e instanceof ConnectException
                    || e instanceof NoRouteToHostException || e instanceof SocketException
                    || e instanceof SocketTimeoutException) {
                msg = CommonUtil.context.getString(R.string.network_unknown_host);
            }
            throw new ServerException(ServerCode.NET_IO_ERROR, msg);
        }
    }

    /**
     * Asynchronous: the callback receives the raw Response, so parseResponse and its
     * ServerException mapping are not applied.
     */
    public static void doGet(HttpRequest request, Callback callback) {
        getUnsafeOkHttpClient().newCall(request.buildGet()).enqueue(callback);
    }

    /**
     * Same as the blocking doGet, but sends the parameters and files as a POST body.
     */
    public static <T> T doPost(HttpRequest request) throws ServerException {
        try {
            Response response = getUnsafeOkHttpClient().newCall(request.buildPost()).execute();
            T obj = (T) request.parseResponse(response);
            return obj;
        } catch (IOException e) {
            String msg = e.getMessage();
            if (e instanceof UnknownHostException || e instanceof ConnectException
                    || e instanceof NoRouteToHostException || e instanceof SocketException
                    || e instanceof SocketTimeoutException) {
                msg = CommonUtil.context.getString(R.string.network_unknown_host);
            }
            throw new ServerException(ServerCode.NET_IO_ERROR, msg);
        }
    }
}
