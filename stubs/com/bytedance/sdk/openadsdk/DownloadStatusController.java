// Stand-in for ByteDance's open ad SDK DownloadStatusController.
package com.bytedance.sdk.openadsdk;

public interface DownloadStatusController {
    void changeDownloadStatus();

    void cancelDownload();
}
