// Stand-in for the host's video player page: plays a local video full screen in a VideoView. The
// activity has to be declared in the manifest.
package com.lorvonix.lib.video.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class FullscreenPlayActivity extends Activity {

    private static final String KEY_PATH = "video_path";
    private static final String KEY_COVER = "cover_path";

    public static void open(Context context, String videoPath, String coverPath) {
        Intent intent = new Intent(context, FullscreenPlayActivity.class)
                .putExtra(KEY_PATH, videoPath)
                .putExtra(KEY_COVER, coverPath);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        videoView.setVideoPath(getIntent().getStringExtra(KEY_PATH));
        videoView.setOnCompletionListener(mp -> finish());
        videoView.start();
    }
}
