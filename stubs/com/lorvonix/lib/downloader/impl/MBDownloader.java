// Stand-in for the host's downloader: fetches a url into dir/fileName with OkHttp on a background
// thread (file:// urls are copied) and reports on the main thread.
package com.lorvonix.lib.downloader.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lorvonix.lib.downloader.MBDownloaderListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MBDownloader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MBDownloader(Context context) {
    }

    /** replace: download again even when the file is already there. */
    public void startDownload(String url, String dir, String fileName, MBDownloaderListener listener, boolean replace) {
        Schedulers.io().scheduleDirect(() -> {
            File target = new File(dir, fileName);
            if (!replace && target.isFile() && target.length() > 0) {
                mainHandler.post(() -> listener.onResult(url));
                return;
            }
            File part = new File(dir, fileName + ".part");
            try {
                new File(dir).mkdirs();
                if ("file".equals(Uri.parse(url).getScheme())) {
                    File source = new File(Uri.parse(url).getPath());
                    try (InputStream in = new FileInputStream(source)) {
                        copy(url, in, source.length(), part, listener);
                    }
                } else {
                    try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                        if (!response.isSuccessful() || response.body() == null) {
                            throw new IOException("HTTP " + response.code());
                        }
                        copy(url, response.body().byteStream(), response.body().contentLength(), part, listener);
                    }
                }
                if (!part.renameTo(target)) {
                    throw new IOException("cannot write " + target);
                }
                mainHandler.post(() -> listener.onResult(url));
            } catch (IOException | RuntimeException e) {
                part.delete();
                mainHandler.post(() -> listener.onFailed(url, String.valueOf(e.getMessage())));
            }
        });
    }

    private void copy(String url, InputStream in, long total, File out, MBDownloaderListener listener) throws IOException {
        long loaded = 0;
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
                loaded += n;
                final long done = loaded;
                if (total > 0) {
                    mainHandler.post(() -> listener.onProgress(url, done, total));
                }
            }
        }
    }
}
