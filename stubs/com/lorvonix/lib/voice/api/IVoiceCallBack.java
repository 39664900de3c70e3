// Stand-in for the host's voice SDK: hears recognised text and the state of a listening session.
package com.lorvonix.lib.voice.api;

public interface IVoiceCallBack {

    enum StatusCode {
        START_LISTEN, END_LISTEN, VOICE_DETECTED, COMPLETED, ERROR
    }

    void onUpdate(String text);

    void onStatusChange(StatusCode code, String message);
}
