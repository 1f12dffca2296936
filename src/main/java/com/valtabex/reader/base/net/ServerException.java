/*
 * Carries an error code, a message and optionally the request URL for server-side failures as a
 * checked exception; the message is also kept in its own field, which getMessage returns.
 */
package com.valtabex.reader.base.net;

/**
 * 后台逻辑异常
 */
public class ServerException
        extends Exception {

    private String mMessage;
    private int code;
    private String mUrl;

    public ServerException(int code, String message) {
        super(message);
        mMessage = message;
        this.code = code;
    }

    public ServerException(int code, Exception e) {
        super(e);
        this.code = code;
    }

    public ServerException(String url, int code, String message) {
        super(message);
        mMessage = message;
        this.code = code;
        mUrl = url;
    }

    @Override public String getMessage() {
        return mMessage;
    }

    public int getCode() {
        return code;
    }

    /**
     * Example: code 500, no URL and message "busy" give "[code:500] [url:null] [message:busy]".
     */
    @Override public String toString() {
        return String.format("[code:%d] [url:%s] [message:%s]", code, mUrl, getMessage());
    }
}
