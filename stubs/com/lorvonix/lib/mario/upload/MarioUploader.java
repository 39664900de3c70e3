// Stand-in for the host's file uploader (object storage): the file is posted to the IM server
// stand-in (http://127.0.0.1:<im.server.port>/oss/<name>), which keeps the bytes and answers the
// url that serves them. Blocking; null when the file cannot be read or the upload fails.
package com.lorvonix.lib.mario.upload;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MarioUploader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public MarioUploader(Context context) {
    }

    public String uploadImFileToOss(String localPath) {
        if (localPath == null || !new File(localPath).isFile()) {
            return null;
        }
        File file = new File(localPath);
        String url = "http://127.0.0.1:" + System.getProperty("im.server.port", "8080") + "/oss/" + Uri.encode(file.getName());
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("url").getAsString();
        } catch (IOException | RuntimeException e) {
            Log.w("MarioUploader", "upload " + localPath, e);
            return null;
        }
    }
}
