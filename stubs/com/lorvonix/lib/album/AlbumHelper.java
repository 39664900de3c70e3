// Stand-in for the host's album helper: video files with their duration, and a cover picture for a
// video saved as a JPEG next to the app's cache.
package com.lorvonix.lib.album;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AlbumHelper {

    public static class VideoFile extends File {

        public VideoFile(File dir, String name) {
            super(dir, name);
        }

        /** The duration in milliseconds, 0 if unknown. */
        public long getDuration() {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(getAbsolutePath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                return duration == null ? 0 : Long.parseLong(duration);
            } catch (RuntimeException e) {
                return 0;
            } finally {
                try {
                    retriever.release();
                } catch (IOException | RuntimeException ignored) {
                }
            }
        }
    }

    /** The path of the saved cover, or null. */
    public String getVideoThumbnail(Context context, Cursor cursor, String videoPath, String id) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        File cover = new File(context.getCacheDir(), "video_cover_" + id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return cover.getAbsolutePath();
        } catch (IOException e) {
            Log.w("AlbumHelper", "cannot save cover", e);
            return null;
        }
    }
}
