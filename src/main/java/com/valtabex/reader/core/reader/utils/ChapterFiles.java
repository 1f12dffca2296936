package com.valtabex.reader.core.reader.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Chapter text cache: one file per chapter under the cache path, in a folder per book. A file
 * being written does not count as cached until endWrite.
 */
public class ChapterFiles {

    /**
     * Holds full paths from getChapterFilePath, so keys must always be built through it. Read and
     * changed only under the class lock.
     */
    private static final Set<String> writing = new HashSet<>();

    public static String getChapterFilePath(String bookId, String title) {
        // The title is hashed, so any title gives a usable file name and equal titles share one
        // file. bookId is used as the folder name unchanged.
        return FileUtils.getCachePath() + File.separator + bookId + File.separator + Md5Util.md5(title) + ".txt";
    }

    /** The chapter's file, its folder made if missing. */
    public static File getChapterFile(String bookId, String title) {
        File file = new File(getChapterFilePath(bookId, title));
        // Creates the book folder as a side effect even when only reading; the mkdirs result is
        // not checked.
        file.getParentFile().mkdirs();
        return file;
    }

    public static synchronized void beginWrite(String bookId, String title) {
        writing.add(getChapterFilePath(bookId, title));
    }

    public static synchronized void endWrite(String bookId, String title) {
        writing.remove(getChapterFilePath(bookId, title));
    }

    public static synchronized boolean isChapterCached(String bookId, String title) {
        String path = getChapterFilePath(bookId, title);
        // A file between beginWrite and endWrite is not cached even if it exists. A beginWrite
        // without endWrite keeps it uncached for the life of the process.
        return !writing.contains(path) && new File(path).exists();
    }

    public static boolean isChapterFileEmpty(String bookId, String title) {
        // A missing file also has length 0, so it counts as empty.
        return new File(getChapterFilePath(bookId, title)).length() == 0;
    }

    public static boolean isCurrentChapter(String currentTitle, String title) {
        // A null or empty title is never current, even when currentTitle is empty too.
        return !TextUtils.isEmpty(title) && TextUtils.equals(currentTitle, title);
    }
}
