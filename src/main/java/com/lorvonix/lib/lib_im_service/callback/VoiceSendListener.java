package com.lorvonix.lib.lib_im_service.callback;

/**
 * Hears of a voice send: the click with the recording, then "success" or "failed".
 */
public interface VoiceSendListener {

    void onSendClicked(String filePath, int duration, String voiceContent);

    void onSendResult(String result);
}
