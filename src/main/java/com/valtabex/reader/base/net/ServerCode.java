/*
 * Integer status codes carried by ServerException; HttpRequest and HttpUtil set RESPONSE_ERROR,
 * NET_IO_ERROR and UNKNOWN, and HTTP status codes from non-2xx replies travel in the same field.
 */
package com.valtabex.reader.base.net;

/**
 * 服务器返回错误码
 */
public class ServerCode {

    public static final int SUCCESS = 0;

    public static final int PARSE_ERROR = -1;
    public static final int NET_IO_ERROR = -2;
    public static final int REQUEST_NOT_DEFINED = -3;
    public static final int CALLBACK_ERROR = -4;
    public static final int RESPONSE_ERROR = -5;
    public static final int DATABASE_ERROR = -6;
    public static final int DATE_NOT_READY = -8;

    /**
     * 未定义错误
     */
    public static final int UNKNOWN = -1000;

    /**
     * 一般错误
     */
    public static final int COMMON_FAILED = 10000;


}
