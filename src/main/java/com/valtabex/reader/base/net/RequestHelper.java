/*
 * Holds common OkHttp media types and picks one for an upload from the file name's extension.
 */
package com.valtabex.reader.base.net;

import java.io.File;

import okhttp3.MediaType;

public class RequestHelper {

    public static final MediaType MEDIA_PNG = MediaType.parse("image/png");
    public static final MediaType MEDIA_JPEG = MediaType.parse("image/jpeg");
    public static final MediaType MEDIA_ZIP = MediaType.parse("application/zip");
    public static final MediaType MEDIA_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    public static final MediaType MEDIA_OCTET = MediaType.parse("application/octet-stream");
    public static final MediaType MEDIA_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The extension is the text after the last dot, ignored when that dot comes first: photo.JPG
     * gives image/jpeg, a.tar.zip gives application/zip, while .png and data.ZIP fall back to
     * application/octet-stream, since zip is matched case-sensitively.
     */
    public static MediaType getFileMediaType(File file) {
        MediaType mediaType = MEDIA_OCTET;
        String name = file.getName();
        int pos = name.lastIndexOf(".");
        String suffix = null;
        if (pos > 0) {
            suffix = name.substring(pos + 1);
        }
        if ("jpg".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix)) {
            return MEDIA_JPEG;
        }
        if ("png".equalsIgnoreCase(suffix)) {
            return MEDIA_PNG;
        }
        if ("zip".equals(suffix)) {
            return MEDIA_ZIP;
        }
        return mediaType;
    }
}
