/*
 * Collects parameters and files for one HTTP call, turns them into an OkHttp GET or POST request
 * and parses the response into the requested type. Callers fill values through add, which lazily
 * runs the subclass's init, then call buildGet or buildPost. parseResponse turns every failure
 * into a ServerException after calling the onError hook. The class extends Request.Builder itself,
 * so url and method are written into this same builder.
 */
package com.valtabex.reader.base.net;

import android.text.TextUtils;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class HttpRequest<T> extends Request.Builder {

    private final String mUrl;
    private HashMap<String, File> mFiles;

    /**
     * Shared by GET and POST building; as a HashMap, its order in the query or body follows hash
     * order, not insertion order.
     */
    private Map<String, Object> mParams = new HashMap<>();
    private boolean mParamsInited;

    /**
     * Passed to every FileRequestBody a POST creates; null means no progress reporting.
     */
    protected ProgressListener mListener;

    private Class<T> mResponseType;

    public HttpRequest(String url, Class<T> type) {
        mUrl = url;
        mResponseType = type;
    }

    /**
     * Seeds default parameters; runs once, just before the first add(String, Object) stores its
     * value, so explicit values replace same-named defaults.
     */
    protected abstract void init(Map<String, Object> params);

    public final Request buildGet() {
        String url = prepareGet(mUrl, mParams);
        url(url).get();
        return super.build();
    }

    /**
     * 添加get请求的参数
     */
    private String prepareGet(String url, Map<String, Object> params) {
        // With {a=1, b=x} and a base URL this yields base?a=1&b=x; values are appended as their
        // toString() text as is, and a null value throws NullPointerException.
        if (!params.isEmpty()) {
            StringBuilder sb = new StringBuilder(url);
            Set<Entry<String, Object>> entries = params.entrySet();
            int count = 0;
            for (Entry<String, Object> entry : entries) {
                if (count == 0) {
                    sb.append('?');
                } else {
                    sb.append('&');
                }
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(entry.getValue().toString());
                ++count;
            }
            url = sb.toString();
        }
        return url;
    }

    public final Request buildPost() {
        RequestBody body = prepare(mParams, mFiles);
        url(mUrl).post(body);
        return super.build();
    }

    /**
     * 构建post请求体，有文件时同时上传文件和参数
     *
     * @return multipart 或 form RequestBody
     */
    private RequestBody prepare(Map<String, Object> params, Map<String, File> files) {
        Builder builder;
        // Any file switches the body to multipart/form-data carrying both parameters and files;
        // without files a url-encoded form body holds the parameters only.
        if (files != null && !files.isEmpty()) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);

            Set<Entry<String, Object>> sets = params.entrySet();
            for (Entry<String, Object> entry : sets) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue()
                        .toString());
            }
            Set<String> keys = files.keySet();
            for (String key : keys) {
                File file = files.get(key);
                MediaType mediaType = RequestHelper.getFileMediaType(file);
                FileRequestBody requestBody = new FileRequestBody(file, mediaType);
                requestBody.setProgressListener(mListener);
                // The file's absolute path is sent as the part's filename.
                multipartBuilder.addFormDataPart(key, file.getAbsolutePath(), requestBody);
            }
            // Builder here is the nested HttpRequest.Builder, which wraps either OkHttp builder
            // and builds the matching body.
            builder = new Builder(this, multipartBuilder);
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            Set<Entry<String, Object>> sets = params.entrySet();
            for (Entry<String, Object> entry : sets) {
                formBuilder.add(entry.getKey(), entry.getValue().toString());
            }
            builder = new Builder(this, formBuilder);
        }

        return builder.build();

    }

    /**
     * Returns the body as the raw string when the response type is String, otherwise fromJson's
     * result. Every other path throws: an empty body gives RESPONSE_ERROR, a non-2xx reply carries
     * the HTTP code and message, an IOException while reading gives NET_IO_ERROR, and any other
     * exception gives UNKNOWN.
     */
    protected T parseResponse(Response response) throws ServerException {
        String url = response.request().url().toString();
        int status;
        String msg;
        try {
            if (response.isSuccessful()) {
                //请求成功时，根据请求的类型解析数据
                //1-直接返回字符串；2-将字符串转成java对象；
                String string = response.body().string();
                if (!TextUtils.isEmpty(string)) {
                    if (mResponseType == String.class) {
                        return (T) string;
                    }
                    T type = CommonUtil.fromJson(string, mResponseType);
                    return type;
                } else {
                    status = ServerCode.RESPONSE_ERROR;
                    msg = "server response is null";
                }
            } else {
                status = response.code();
                msg = response.message();
            }
        } catch (IOException ex) {
            msg = CommonUtil.context.getString(R.string.network_io_error);
            status = ServerCode.NET_IO_ERROR;
        } catch (Exception ex) {
            msg = ex.getMessage();
            status = ServerCode.UNKNOWN;
        }

        KLog.v(String.format("[status:%d] [msg:%s] [url:%s]", status, msg, url));
        // 统一处理错误信息
        ServerException exception = new ServerException(mUrl, status, msg);
        onError(exception);
        throw exception;
    }

    /**
     * Empty by default; subclasses can override it to react to each error before it is thrown.
     */
    protected void onError(ServerException ex) {
    }

    public final void add(String name, File file) {
        if (mFiles == null) {
            mFiles = new HashMap<>();
        }
        mFiles.put(name, file);
    }

    public final void add(String name, Object obj) {
        if (!mParamsInited) {
            mParamsInited = true;
            // init only runs on the first named parameter added.
            init(mParams);
        }
        mParams.put(name, obj);
    }

    /**
     * Copies the entries without calling init, so a request filled only from maps never gets
     * init's defaults unless a named add follows.
     */
    public final void add(Map<String, String> map) {
        mParams.putAll(map);
    }

    /**
     * Lets body-building code add fields or files without knowing whether it holds a
     * FormBody.Builder or a MultipartBody.Builder.
     */
    public static class Builder {
        private Object mTargetBuilder = null;
        private HttpRequest mRequest = null;

        Builder(HttpRequest request, Object builder) {
            mTargetBuilder = builder;
            mRequest = request;
        }

        public void addParams(String name, String value) {
            if (mTargetBuilder instanceof FormBody.Builder) {
                ((FormBody.Builder) mTargetBuilder).add(name, value);
            } else if (mTargetBuilder instanceof MultipartBody.Builder) {
                ((MultipartBody.Builder) mTargetBuilder).addFormDataPart(name, value);
            }
        }

        /**
         * Files are ignored for a form builder, since only multipart bodies can carry them.
         */
        public void addFile(String name, File file) {
            if (mTargetBuilder instanceof MultipartBody.Builder) {

                MediaType mediaType = RequestHelper.getFileMediaType(file);
                FileRequestBody requestBody = new FileRequestBody(file, mediaType);
                requestBody.setProgressListener(mRequest.mListener);

                ((MultipartBody.Builder) mTargetBuilder).addFormDataPart(name, file.getAbsolutePath(), requestBody);
            }
        }

        /**
         * Returns null if the wrapped object is neither builder type.
         */
        RequestBody build() {
            RequestBody ret = null;
            if (mTargetBuilder instanceof FormBody.Builder) {
                ret = ((FormBody.Builder) mTargetBuilder).build();
            } else if (mTargetBuilder instanceof MultipartBody.Builder) {
                ret = ((MultipartBody.Builder) mTargetBuilder).build();
            }
            return ret;
        }
    }
}
