// Stand-in for the DU video SDK's VideoDownloader. It has no videos: nothing is cached and a
// download fails on the main thread.
package com.duapps.ad.reward;

import adstub.StubAds;

public class VideoDownloader {
    private static final VideoDownloader instance = new VideoDownloader();

    public static VideoDownloader getInstance() {
        return instance;
    }

    public String getCachedPath(String url) {
        return null;
    }

    public void download(String url, DownloadCallback callback) {
        StubAds.post(() -> callback.onError("no video"));
    }

    public interface DownloadCallback {
        void onProgress(int progress);

        void onError(Object error);

        void onSuccess(String localPath, int totalBytes, boolean inCache);
    }
}
