// Stand-in for the host's voice SDK: one speech-recognition session.
package com.lorvonix.lib.voice.api;

import android.content.Context;

public interface IVoiceSession {

    void startListening(Context context, VoiceParaBuilder params, IVoiceCallBack callBack);

    void stopListening();

    void cancelListening();

    void release();
}
