/*
 * Measures and empties cache directories by walking the file tree recursively. Sizes are summed
 * from file lengths. Removal runs depth first: deleteFolder and deleteChildren call each other so
 * each directory is emptied before it is deleted. Byte counts are turned into text with two
 * decimals.
 */
package com.valtabex.reader.core.setting.action;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存目录大小统计与清理
 */
class CacheUtil {

    /** 目录（或文件）占用的字节数，null 或不存在时为 0 */
    static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for an unreadable directory, which then adds nothing.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Each unit starts at the next power of 1024: 1023 gives "1023B" and 1536 gives "1.50KB".
     * Locale.US keeps the decimal point a dot.
     */
    static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024.0 / 1024.0 / 1024.0);
    }

    static void clearInternalCache(Context context) {
        // Only the contents go; the cache directory itself remains.
        deleteChildren(context.getCacheDir());
    }

    static void clearExternalCache(Context context) {
        deleteChildren(context.getExternalCacheDir());
    }

    /** 删除文件或整个目录 */
    static void deleteFolder(String path) {
        File file = new File(path);
        deleteChildren(file);
        // This runs after the children are gone, since a non-empty directory cannot be deleted; a
        // failed delete is ignored and leaves the file in place.
        file.delete();
    }

    private static void deleteChildren(File dir) {
        // A null directory, as getExternalCacheDir returns when external storage is unavailable,
        // is left alone.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child.getAbsolutePath());
            }
        }
    }
}
