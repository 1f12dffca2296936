/*
 * Resolves the reader's on-disk location afresh on each call, so it follows whether external
 * storage is available; the returned directory is not created here.
 */
package com.valtabex.reader.core.reader.utils;

import com.valtabex.reader.base.CommonUtil;

import java.io.File;

/**
 * 阅读器文件位置
 */
public class FileUtils {

    /** 章节缓存根目录：应用外部文件目录（不可用时为内部文件目录）下的 book_cache */
    public static String getCachePath() {
        File base = CommonUtil.getApplication().getExternalFilesDir(null);
        if (base == null) {
            base = CommonUtil.getApplication().getFilesDir();
        }
        return new File(base, "book_cache").getAbsolutePath();
    }
}
