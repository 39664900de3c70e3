// Stand-in for the host's downloader: progress and outcome of one download (called on the main
// thread).
package com.lorvonix.lib.downloader;

public interface MBDownloaderListener {

    void onProgress(String url, long loadedSize, long totalSize);

    void onResult(String url);

    void onFailed(String url, String message);
}
