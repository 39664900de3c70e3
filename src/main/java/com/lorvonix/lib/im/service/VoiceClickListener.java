/*
 * Connects the voice-to-text widget to sending. When the send button is pressed, it fills the
 * VoiceParamBuilder with the recording path, duration and recognized text. It then sends through
 * ChatInterface and tells the builder's listener about the click.
 */
package com.lorvonix.lib.im.service;

import com.lorvonix.lib.lib_im_service.VoiceParamBuilder;
import com.lorvonix.lib.voice.widget.IMVoiceToTextView;

class VoiceClickListener implements IMVoiceToTextView.ClickListener {

    final ChatHelperService service;
    final VoiceParamBuilder paramBuilder;

    VoiceClickListener(ChatHelperService service, VoiceParamBuilder paramBuilder) {
        this.service = service;
        this.paramBuilder = paramBuilder;
    }

    @Override
    public void onSendBtnClicked(String filePath, int duration, String voiceContent) {
        // The builder is changed in place, so each click overwrites the previous recording's
        // fields on the same shared object.
        paramBuilder.filePath = filePath;
        paramBuilder.duration = duration;
        paramBuilder.voiceContent = voiceContent;
        ChatInterface.sendVoiceMessage(paramBuilder);
        // onSendClicked fires after sendVoiceMessage is called, separately from the outcome
        // reported through onSendResult.
        if (paramBuilder.listener != null) {
            paramBuilder.listener.onSendClicked(filePath, duration, voiceContent);
        }
    }

    @Override
    public void onDialogDismissed() {

    }
}
