// Stand-in for the host's voice SDK service. The speech engine is not rebuilt: a session records
// nothing and recognises no speech, it only calls back on the main thread, START_LISTEN when
// started, then END_LISTEN and COMPLETED with an empty text when stopped or cancelled. There is no
// wav encoder: wavToAmr only copies a recording that is AMR already (as IMVoiceRecordCtrl makes
// them) and leaves anything else unconverted.
package com.lorvonix.lib.voice.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
        return new IVoiceSession() {
            private final Handler main = new Handler(Looper.getMainLooper());
            private IVoiceCallBack callBack;

            @Override
            public void startListening(Context context, VoiceParaBuilder params, IVoiceCallBack callBack) {
                this.callBack = callBack;
                main.post(() -> callBack.onStatusChange(IVoiceCallBack.StatusCode.START_LISTEN, ""));
            }

            @Override
            public void stopListening() {
                IVoiceCallBack ended = callBack;
                callBack = null;
                if (ended != null) {
                    main.post(() -> {
                        ended.onStatusChange(IVoiceCallBack.StatusCode.END_LISTEN, "");
                        ended.onStatusChange(IVoiceCallBack.StatusCode.COMPLETED, "");
                    });
                }
            }

            @Override
            public void cancelListening() {
                stopListening();
            }

            @Override
            public void release() {
                callBack = null;
            }
        };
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
