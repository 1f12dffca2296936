/*
 * Loads images from URLs into ImageViews through three tiers: a memory cache of up to ten bitmaps
 * with a soft-reference overflow map, a PNG file cache on device storage, and a background
 * download. displayWithCallback checks the tiers in that order. On a miss it starts a DownloadTask
 * and puts an AsyncDrawable placeholder on the view, which ties the view to the task: a later
 * request for a different url on the same view cancels the old download, and a finished task
 * paints only a view it still owns. Downloaded bitmaps are decoded, written to the file cache
 * through BitmapDiskCache and put in the memory cache. Each display call restarts a ten-second
 * timer that empties both memory caches once no further request arrives.
 */
package com.duapps.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

public class ImageLoader {

    /**
     * Holds bitmaps evicted from strongCache; the garbage collector may clear them under memory
     * pressure, and a lookup that finds a cleared entry removes it.
     */
    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap(5);
    // LRU cache; evicted entries move to the soft-reference cache
    private static final HashMap<String, Bitmap> strongCache = new LinkedHashMap<String, Bitmap>(5, 0.75f, true) {
        // Runs after each put. The true flag orders entries by access, so once an 11th entry
        // exists the least recently used one moves to softCache and strongCache stays at 10.
        protected final boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            if (size() > 10) {
                softCache.put(eldest.getKey(), new SoftReference<>(eldest.getValue()));
                return true;
            }
            return false;
        }
    };

    /**
     * Created lazily by getInstance with a second null check inside the class lock, so concurrent
     * first calls build one instance.
     */
    private static ImageLoader instance;
    /**
     * Always ends with a separator so that file names can be appended directly, as
     * BitmapDiskCache.saveBitmap requires.
     */
    private String cachePath;
    /**
     * A Handler made with no Looper argument binds to the looper of the constructing thread, so
     * the singleton must first be obtained on a thread that has one, normally the main thread;
     * timeoutRunnable runs there.
     */
    private final Handler handler = new Handler();
    // Clears the memory caches once no image has been requested for a while
    private final Runnable timeoutRunnable = new Runnable() {
        public final void run() {
            clearCache();
        }
    };
    /**
     * A no-op callback that stands in when the caller passes null, so the code below can call the
     * callback without null checks.
     */
    private ImageCallback defaultCallback = new ImageCallback() {
        public final void onSuccess(Bitmap bitmap) {
        }

        public final void onFailure() {
        }
    };
    /**
     * Records the thread that created the loader; onPostExecute updates the view only when it runs
     * on this thread.
     */
    private Thread ownerThread = Thread.currentThread();

    private ImageLoader() {
        Context context = AppContext.getInstance().context;
        File cacheDir = null;
        // The external cache directory is tried only on API 19 and above with storage mounted; a
        // null or unwritable directory falls back to the internal cache directory.
        if (Build.VERSION.SDK_INT >= 19 && "mounted".equals(Environment.getExternalStorageState())) {
            try {
                cacheDir = context.getExternalCacheDir();
            } catch (Exception e){

            }
        }
        if (cacheDir == null || !cacheDir.canWrite()) {
            cacheDir = context.getCacheDir();
        }
        cachePath = new File(cacheDir, "duapps_img").getAbsolutePath();
        cachePath += File.separator;
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class)
            {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the image for url without reporting the outcome to the caller.
     */
    public final void display(String url, ImageView imageView) {
        displayWithCallback(url, imageView, this.defaultCallback);
    }

    /**
     * Sets drawables on the view directly, so it must be called on the view's UI thread. Failure
     * is reported at once for an empty url, a null view, or an API level below 11, where
     * executeOnExecutor is not available.
     */
    public final void displayWithCallback(String url, ImageView imageView, ImageCallback callback) {
        boolean needsDownload;
        Bitmap bitmap = null;
        new StringBuilder("get image for ").append(imageView).append(", with url : ").append(url);
        ImageCallback imageCallback = callback != null ? callback : this.defaultCallback;
        if (TextUtils.isEmpty(url)) {
            imageCallback.onFailure();
            return;
        } else if (imageView == null) {
            imageCallback.onFailure();
            return;
        } else if (11 > Build.VERSION.SDK_INT) {
            imageCallback.onFailure();
            return;
        } else {
            // Pushing the timer back on every call keeps the memory caches while images are still
            // being requested and clears them 10 seconds after the last call.
            this.handler.removeCallbacks(this.timeoutRunnable);
            this.handler.postDelayed(this.timeoutRunnable, 10000L);
            Bitmap cachedBitmap = getCachedBitmap(url);
            if (cachedBitmap == null) {
                String imageFileName = sanitizeFileName(url);
                String dirPath = this.cachePath;
                // A cache file that exists but cannot be decoded is deleted and the image is
                // downloaded again.
                if (new File(dirPath + imageFileName).exists()) {
                    String imgFilePath = this.cachePath + imageFileName;
                    // The read is skipped whenever external storage is not mounted; bitmap then
                    // stays null and the file is handled like one that failed to decode.
                    if (BitmapDiskCache.isStorageMounted()) {
                        bitmap = BitmapDiskCache.readBitmap(imgFilePath);
                    }
                    if (bitmap != null) {
                        needsDownload = false;
                    } else {
                        File file = new File(this.cachePath, imageFileName);
                        file.delete();
                        needsDownload = true;
                    }
                } else {
                    needsDownload = true;
                }
                if (needsDownload) {
                    // A placeholder whose task loads the same url means nothing new starts; a task
                    // for another url, or one that has not yet started and so has no url, is
                    // cancelled and replaced.
                    DownloadTask downloadTask = getDownloadTask(imageView);
                    if (downloadTask != null) {
                        if (downloadTask.url == null || !downloadTask.url.equals(url)) {
                            needsDownload = true;
                        } else {
                            needsDownload = false;
                        }
                        if (needsDownload) {
                            downloadTask.cancel(true);
                        }
                    } else {
                        needsDownload = true;
                    }
                    if (needsDownload) {
                        DownloadTask newTask = null;
                        try {
                            // A failure to create the task is swallowed, and the caller learns of
                            // it through onFailure below.
                            newTask = new DownloadTask(imageView, imageCallback);
                        } catch (Throwable th) {
                        }
                        if (newTask != null) {
                            AsyncDrawable asyncDrawable = new AsyncDrawable(newTask);
                            if (imageView != null) {
                                imageView.setImageDrawable(asyncDrawable);
                            }
                            // DiscardOldestPolicy on the shared AsyncTask pool drops the oldest
                            // queued task when the queue is full instead of throwing
                            // RejectedExecutionException; the setting affects every AsyncTask in
                            // the process that uses this executor.
                            ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
                            threadPoolExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
                            newTask.executeOnExecutor(threadPoolExecutor, new String[]{url});
                            return;
                        }
                    }
                    // Reached both when the same url is already loading for this view and when the
                    // task could not be created.
                    imageCallback.onFailure();
                    return;
                }
                // A bitmap read from disk goes into the memory cache so the next request skips the
                // file read.
                putCachedBitmap(url, bitmap);
                imageView.setImageBitmap(bitmap);
                imageView.setBackgroundResource(android.R.color.transparent);
                // 0 is View.VISIBLE.
                imageView.setVisibility(0);
                imageCallback.onSuccess(bitmap);
                return;
            }
            imageView.setImageBitmap(cachedBitmap);
            imageView.setBackgroundResource(android.R.color.transparent);
            imageView.setVisibility(0);
            imageCallback.onSuccess(cachedBitmap);
        }
    }

    private static String sanitizeFileName(String url) {
        return Pattern.compile("[^a-zA-Z0-9]").matcher(url).replaceAll("").trim();
    }

    /**
     * Looks in strongCache first and then in softCache, returning null when neither holds a live
     * bitmap. A hit in softCache is returned without being moved back into strongCache.
     */
    private static Bitmap getCachedBitmap(String url) {
        SoftReference<Bitmap> softReference;
        synchronized (strongCache) {
            Bitmap bitmap = strongCache.get(url);
            if (bitmap != null) {
                // Removing and reinserting the entry marks it as most recently used.
                strongCache.remove(url);
                strongCache.put(url, bitmap);
                return bitmap;
            }
        }
        if ((softReference = softCache.get(url)) != null) {
            Bitmap bitmap2 = softReference.get();
            if (bitmap2 != null) {
                return bitmap2;
            }
            // The bitmap has been collected, so the dead entry is dropped.
            softCache.remove(url);
        }
        return null;
    }

    private static void putCachedBitmap(String url, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (strongCache) {
                strongCache.put(url, bitmap);
            }
        }
    }

    /**
     * Returns the task that last set a placeholder on this view, or null when the view shows
     * something else or the task has been collected.
     */
    private static DownloadTask getDownloadTask(ImageView imageView) {
        Drawable drawable;
        if (imageView != null) {
            drawable = imageView.getDrawable();
        } else {
            drawable = null;
        }
        if (drawable instanceof AsyncDrawable) {
            return ((AsyncDrawable) drawable).taskRef.get();
        }
        return null;
    }

    /**
     * Runs on a background thread. Returns null for a redirect to the placeholder image, a status
     * other than 200, an unknown length, a decode failure or an I/O error; on success it also
     * writes the image to the file cache before returning it.
     */
    private Bitmap downloadBitmap(String url) {
        InputStream inputStream = null;
        Bitmap bitmap;
        if (url == null || "".equals(url)) {
            return null;
        }
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            String filePath = sanitizeFileName(url);
            // A redirect to the default placeholder image counts as no image
            if (!(urlConnection.getURL() == null || !urlConnection.getURL().toString().endsWith("dashi_default_head_middle.gif"))) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException | NumberFormatException err) {
                    }
                }
                return null;
            }
            // getLastModified returns 0 when the header is absent, and saveBitmap then leaves the
            // file's time alone.
            long lastModifyTime = urlConnection.getLastModified();
            int respCode = urlConnection.getResponseCode();
            new StringBuilder("responseCode:").append(respCode).append("  url ").append(url);
            int contentLength = urlConnection.getContentLength();
            if (respCode != 200) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException | NumberFormatException err) {
                    }
                }
                return null;
            } else if (contentLength < 0) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException | NumberFormatException err) {
                    }
                }
                return null;
            } else if (inputStream == null) {
                return null;
            } else {
                // On API 21 and above the stream is decoded directly through SkipFullyInputStream,
                // whose skip() keeps going when the underlying stream skips 0 bytes. Older levels
                // read into an array of exactly contentLength bytes, looping because one read can
                // return fewer; if the body is shorter, only the bytes received are decoded.
                if (21 <= Build.VERSION.SDK_INT) {
                    bitmap = BitmapFactory.decodeStream(new SkipFullyInputStream(inputStream));
                } else {
                    byte[] temp = new byte[contentLength];
                    int packageSize = 0;
                    int n;
                    while (packageSize < contentLength
                            && (n = inputStream.read(temp, packageSize, contentLength - packageSize)) > 0) {
                        packageSize += n;
                    }
                    bitmap = BitmapFactory.decodeByteArray(temp, 0, packageSize);
                }
                if (bitmap == null) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException | NumberFormatException err) {
                        }
                    }
                    return null;
                }
                if (filePath != null) {
                    StringBuilder path = new StringBuilder();
                    path.append("try to save bitmap, url : ").append(url).append(", mDownloadPath : ")
                            .append(this.cachePath).append(", path : ").append(filePath)
                            .append(", lastModityTime  : ").append(lastModifyTime);
                    // The result of the save is ignored; if the write fails, the next request for
                    // this url downloads the image again.
                    BitmapDiskCache.saveBitmap(this.cachePath, filePath, bitmap, lastModifyTime);
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException | NumberFormatException err) {
                    }
                }
                return bitmap;
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } catch (SecurityException e) {
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException | NumberFormatException err) {
                }
            }
            // A return inside the try has its value fixed before this block runs, so setting
            // bitmap to null affects only the exception paths, which end by returning null.
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Clears only the memory caches; files on disk stay, and bitmaps already shown stay referenced
     * by their views.
     */
    public static void clearCache() {
        strongCache.clear();
        softCache.clear();
    }

    /**
     * An empty placeholder drawable that marks the view as waiting for a download and links the
     * view to its task.
     */
    static final class AsyncDrawable extends BitmapDrawable {
        /**
         * A weak reference, so the placeholder does not keep a finished task alive.
         */
        final WeakReference<DownloadTask> taskRef;

        public AsyncDrawable(DownloadTask downloadTask) {
            super((Bitmap) null);
            this.taskRef = new WeakReference<>(downloadTask);
        }
    }

    // Keeps skipping until n bytes are skipped or the stream ends, even when skip() returns 0
    public static final class SkipFullyInputStream extends FilterInputStream {
        public SkipFullyInputStream(InputStream in) {
            super(in);
        }

        /**
         * For skip(100) where the underlying stream skips 60 and then 0, one byte is read and
         * counted as 1, and skipping resumes for the remaining 39; at end of stream the count
         * reached so far is returned.
         */
        public final long skip( long n) throws IOException {
            long c = 0;
            while (c < n) {
                long d = this.in.skip(n - c);
                if (d == 0) {
                    if (read() < 0) {
                        return c;
                    }
                    d = 1;
                }
                c += d;
            }
            return c;
        }
    }

    /**
     * Downloads on the pool thread in doInBackground and hands the bitmap to onPostExecute on the
     * main thread.
     */
    final class DownloadTask extends AsyncTask {
        /**
         * A weak reference, so a pending download does not keep a view that has been taken off
         * screen alive.
         */
        private final WeakReference<ImageView> imageViewRef;
        private ImageCallback callback;
        /**
         * Set when doInBackground starts and read in onPostExecute; until then it is null, which
         * displayWithCallback treats as a different url.
         */
        private String url;

        public DownloadTask(ImageView imageView, ImageCallback callback) {
            this.imageViewRef = new WeakReference<>(imageView);
            this.callback = callback;
        }

        protected final Object doInBackground(Object[] params) {
            this.url = ((String[]) params)[0];
            return downloadBitmap(this.url);
        }

        protected final void onPostExecute(Object bitmap) {
            // A cancelled task reports failure and never caches its bitmap or paints the view.
            if (isCancelled()) {
                bitmap = null;
            }
            ImageView imageView = this.imageViewRef.get();
            if (bitmap == null) {
                this.callback.onFailure();
            } else {
                // The bitmap is cached and success is reported even when the view has moved on;
                // only the view update is limited to the task that still owns the view.
                putCachedBitmap(this.url, (Bitmap) bitmap);
                this.callback.onSuccess((Bitmap) bitmap);
                if (imageView != null) {
                    DownloadTask downloadTask = getDownloadTask(imageView);
                    if (this == downloadTask) {
                        if (ImageLoader.this.ownerThread != null && ImageLoader.this.ownerThread == Thread.currentThread()) {
                            imageView.setImageBitmap((Bitmap) bitmap);
                            imageView.setBackgroundResource(android.R.color.transparent);
                            imageView.setVisibility(0);
                        }
                    }
                }
            }
        }
    }
}
