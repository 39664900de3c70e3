// Stand-in for the host's album picker: opens the system content picker for images or videos from
// an androidx activity, copies what was picked into the app's cache (at most count files; videos
// above the size limit are left out) and hands the files on (videos as AlbumHelper.VideoFile).
package com.lorvonix.lib.album.getpic;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lorvonix.lib.album.AlbumHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PictureSelector {

    private static final String TAG = "PictureSelector";
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final IPicDataReceiver receiver;

    public PictureSelector(IPicDataReceiver receiver) {
        this.receiver = receiver;
    }

    public void pick(Context context, PickParam param) {
        if (!(context instanceof ComponentActivity)) {
            Log.w(TAG, "picking needs an activity");
            receiver.onCanceled();
            return;
        }
        ComponentActivity activity = (ComponentActivity) context;
        boolean video = "video".equals(param.filterFileType);
        ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("album_pick_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.GetMultipleContents(), (List<Uri> uris) -> {
                    launcher[0].unregister();
                    List<File> files = copy(activity, uris, param, video);
                    if (files.isEmpty()) {
                        receiver.onCanceled();
                    } else {
                        receiver.onDataReceived(param.from, files);
                    }
                });
        launcher[0].launch(video ? "video/*" : "image/*");
    }

    private static List<File> copy(Context context, List<Uri> uris, PickParam param, boolean video) {
        List<File> files = new ArrayList<>();
        if (uris == null) {
            return files;
        }
        File dir = new File(context.getCacheDir(), "album_pick");
        dir.mkdirs();
        for (Uri uri : uris) {
            if (files.size() >= param.count) {
                break;
            }
            String name = System.currentTimeMillis() + "_" + files.size() + (video ? ".mp4" : ".jpg");
            File file = video ? new AlbumHelper.VideoFile(dir, name) : new File(dir, name);
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    continue;
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Log.w(TAG, "cannot copy " + uri, e);
                continue;
            }
            if (video && file.length() > param.maxVideoSize) {
                file.delete();
                continue;
            }
            files.add(file);
        }
        return files;
    }
}
