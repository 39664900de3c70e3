// Stand-in for the host's voice SDK service. The speech engine is not rebuilt: no recognition
// session is available (createVoiceSession gives null, which the callers treat as "no voice
// input"), and there is no wav encoder: wavToAmr only copies a recording that is AMR already (as
// IMVoiceRecordCtrl makes them) and leaves anything else unconverted.
package com.lorvonix.lib.voice.api;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class IVoiceConvertService {

    private static final String TAG = "IVoiceConvertService";
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);

    public IVoiceSession createVoiceSession(Context context) {
        Log.w(TAG, "no speech recognition engine");
        return null;
    }

    public void wavToAmr(String wavPath, String amrPath) {
        File target = new File(amrPath);
        try (InputStream in = new FileInputStream(wavPath)) {
            byte[] head = new byte[AMR_HEADER.length];
            int read = in.read(head);
            if (read != AMR_HEADER.length || !java.util.Arrays.equals(head, AMR_HEADER)) {
                Log.w(TAG, "no wav encoder, " + wavPath + " left unconverted");
                return;
            }
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(head);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "wavToAmr " + wavPath, e);
        }
    }
}
