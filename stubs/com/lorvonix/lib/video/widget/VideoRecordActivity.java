// Stand-in for the host's video capture page: hands the capture to the system camera
// (ACTION_VIDEO_CAPTURE), copies the clip to the asked path, saves a cover and answers with the
// clip's path, cover, size and duration (KEY_OUT_* extras). Photos are not taken here. The activity
// has to be declared in the manifest.
package com.lorvonix.lib.video.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoRecordActivity extends Activity {

    private static final String KEY_VIDEO_PATH = "video_path";
    private static final String KEY_COVER_PATH = "cover_path";
    private static final String KEY_PHOTO_PATH = "photo_path";
    private static final int REQUEST_CAPTURE = 1;

    public static Intent resolveIntent(Context context, String videoPath, String coverPath, String photoPath) {
        return new Intent(context, VideoRecordActivity.class)
                .putExtra(KEY_VIDEO_PATH, videoPath)
                .putExtra(KEY_COVER_PATH, coverPath)
                .putExtra(KEY_PHOTO_PATH, photoPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
        String coverPath = getIntent().getStringExtra(KEY_COVER_PATH);
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(videoPath)) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.w("VideoRecordActivity", "cannot keep the clip", e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent().putExtra("KEY_OUT_VIDEO_PATH", videoPath);
        Bitmap cover = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (cover != null) {
            try (OutputStream out = new FileOutputStream(coverPath)) {
                cover.compress(Bitmap.CompressFormat.PNG, 100, out);
                result.putExtra("KEY_OUT_COVER_PATH", coverPath);
            } catch (IOException e) {
                Log.w("VideoRecordActivity", "cannot save the cover", e);
            }
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            result.putExtra("KEY_VIDEO_WIDTH", parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            result.putExtra("KEY_VIDEO_HEIGHT", parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            result.putExtra("KEY_VIDEO_DURATION", String.valueOf(parse(millis) / 1000));
        } catch (RuntimeException e) {
            Log.w("VideoRecordActivity", "cannot read the clip", e);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static int parse(String value) {
        try {
            return value == null ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
