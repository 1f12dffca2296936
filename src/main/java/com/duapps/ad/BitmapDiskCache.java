/*
 * Reads and writes bitmaps as files in a directory on device storage. saveBitmap encodes a bitmap
 * as PNG at dirPath plus fileName, creates the directory when needed and can set the file's
 * modification time. readBitmap decodes such a file back using a pixel format that needs less
 * memory. isStorageMounted checks that external storage is mounted, and callers use it before
 * reading.
 */
package com.duapps.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapDiskCache {

    /**
     * Swallows close failures so that cleanup in a finally block never replaces the method's own
     * result or exception.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException err) {
        }
    }

    static Bitmap readBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, so a 100x100 image takes
        // 20,000 bytes rather than 40,000.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
            return bitmap;
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static boolean saveBitmap(String dirPath, String fileName, Bitmap bitmap, long lastModified) {
        if (!isStorageMounted()) {
            return false;
        }
        if (isStorageMounted()) {
            File dir = new File(dirPath);
            if (dir.exists()) {
                if (!dir.isDirectory()) {
                    dir.mkdirs();
                }
            } else {
                dir.mkdirs();
            }
        }
        // The path is built by plain concatenation, so dirPath must already end with a separator
        // for the file to land inside the directory.
        File file = new File(dirPath + fileName);
        if (bitmap == null) {
            return false;
        }
        // Deleting first and then creating the file replaces any earlier file with the same name.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream = null;
        FileInputStream inputStream = null;
        try {
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream = new FileInputStream(file);
            // Opening the written file again and checking available() catches a write that
            // produced zero bytes; that empty file is removed, and the method still returns true.
            if (inputStream.available() == 0 && file.exists()) {
                file.delete();
            }
            // Only a positive time is applied, so 0 (an unknown Last-Modified) leaves the file
            // with its write time.
            if (lastModified > 0) {
                file.setLastModified(lastModified);
            }
            return true;
        } catch (IOException ex) {
            return false;
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(inputStream);
        }
    }

    public static boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
