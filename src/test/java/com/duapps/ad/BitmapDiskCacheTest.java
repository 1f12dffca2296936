/*
 * Checks BitmapDiskCache end to end: a bitmap saved under a directory and name reads back with its
 * size and pixels, the file's modification time is the value passed in, a missing file reads as
 * null, and saving fails once external storage is no longer mounted.
 */
package com.duapps.ad;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics make Bitmap keep real pixels, so the colour read back at (2, 1) is meaningful.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapDiskCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storesABitmapAndReadsItBackOnlyWhileStorageIsMounted() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Under the temporary folder, so each run starts empty; the trailing slash lets the path
        // be read back as dir plus name.
        String dir = folder.getRoot() + "/img/";

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(BitmapDiskCache.saveBitmap(dir, "ad", bitmap, 60000L));
        Bitmap read = BitmapDiskCache.readBitmap(dir + "ad");
        assertEquals(4, read.getWidth());
        assertEquals(Color.RED, read.getPixel(2, 1));
        // The fourth argument of saveBitmap becomes the file's time: 60000 ms after the epoch.
        assertEquals(60000L, new File(dir, "ad").lastModified());
        assertNull(BitmapDiskCache.readBitmap(dir + "other"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, saving fails even under a new name.
        assertFalse(BitmapDiskCache.saveBitmap(dir, "other", bitmap, 0));
    }
}
