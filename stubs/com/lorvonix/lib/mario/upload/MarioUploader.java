// Stand-in for the host's file uploader (object storage). The storage here is a folder of the app,
// "mario_oss": a file is copied into it under a new name, and its file:// url is the remote
// address. Blocking; null when the file cannot be read.
package com.lorvonix.lib.mario.upload;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class MarioUploader {

    private final File bucket;

    public MarioUploader(Context context) {
        bucket = new File(context.getFilesDir(), "mario_oss");
    }

    public String uploadImFileToOss(String localPath) {
        if (localPath == null || !new File(localPath).isFile()) {
            return null;
        }
        bucket.mkdirs();
        File stored = new File(bucket, UUID.randomUUID() + "_" + new File(localPath).getName());
        try (InputStream in = new FileInputStream(localPath); OutputStream out = new FileOutputStream(stored)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return Uri.fromFile(stored).toString();
        } catch (IOException e) {
            Log.w("MarioUploader", "upload " + localPath, e);
            stored.delete();
            return null;
        }
    }
}
