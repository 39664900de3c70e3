/*
 * Shrinks picture files on a background thread and reports each one back on the main thread.
 * compress runs the files strictly one after another on the io scheduler. compressOne first
 * decodes with a power-of-two sample size, then scales exactly to the cap if the picture is still
 * larger, and writes a quality-80 JPEG to a new cache file. onComplete follows the last result.
 */
package com.lorvonix.lib.im.ui.chat.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Scales pictures down to at most 1280 px on the long side and writes them as JPEG into the
 * cache; each result comes back on the main thread, the original path when a picture fails.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private final Context context;

    public ImageCompressor(Fragment fragment) {
        // Only the application context is kept, so background work does not hold the fragment;
        // requireContext throws if the fragment is not attached.
        this.context = fragment.requireContext().getApplicationContext();
    }

    public void compress(String file, Callback callback) {
        compress(Collections.singletonList(file), callback);
    }

    public void compress(List<String> files, Callback callback) {
        // concatMap keeps results in input order, one picture at a time. onErrorReturnItem turns
        // one file's failure into a null result, so the files after it still run. onComplete is
        // called both on normal completion and on a stream error.
        Observable.fromIterable(files)
                .concatMap(file -> Observable.fromCallable(() -> new String[]{file, compressOne(file)})
                        .onErrorReturnItem(new String[]{file, null}))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result[1] != null) {
                        callback.onSuccess(result[1]);
                    } else {
                        callback.onFailed(result[0]);
                    }
                }, e -> callback.onComplete(), callback::onComplete);
    }

    private String compressOne(String file) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, bounds);
        int sample = 1;
        // Doubles the sample while one more halving still leaves the long side at or above 1280.
        // For a 5000 px side: 5000/2 = 2500 gives sample 2, then 5000/4 = 1250 stops. If the
        // bounds could not be read, the sizes stay negative and the sample stays 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not a picture: " + file);
        }
        // Exact scale to the cap after sampling: a 2500x1875 decode gives 1280/2500 = 0.512, so
        // the result is 1280x960. Pictures at or under 1280 keep scale 1 and are not rescaled.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        // nanoTime gives each output its own name, and the try-with-resources closes the stream
        // even when writing throws.
        File out = new File(context.getCacheDir(), "im_compressed_" + System.nanoTime() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        }
        return out.getAbsolutePath();
    }

    public interface Callback {
        void onSuccess(String file);

        void onFailed(String file);

        void onComplete();
    }
}
