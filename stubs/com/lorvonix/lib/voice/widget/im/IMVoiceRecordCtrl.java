// Stand-in for the host's press-to-talk recorder: records the microphone to an AMR file with
// MediaRecorder while the button is held. There is no speech recognition, so the content passed on
// is empty.
package com.lorvonix.lib.voice.widget.im;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class IMVoiceRecordCtrl {

    public interface RecordCallback {
        void onComplete(String content, int voiceLength, String inputPath);
    }

    private static final String TAG = "IMVoiceRecordCtrl";

    private File recordFile;
    private MediaRecorder recorder;
    private RecordCallback callback;
    private long startTime;
    private boolean cancel;

    public void init(Context context) {
        recordFile = new File(context.getCacheDir(), "im_voice_record.amr");
    }

    public void showRecordView(RecordCallback callback) {
        this.callback = callback;
        cancel = false;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot record", e);
            recorder.release();
            recorder = null;
        }
    }

    public void markCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void finishListening() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.w(TAG, "recording too short", e);
            cancel = true;
        }
        recorder.release();
        recorder = null;
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (!cancel && callback != null) {
            callback.onComplete("", Math.max(seconds, 1), recordFile.getAbsolutePath());
        }
    }
}
