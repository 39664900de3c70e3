package com.lorvonix.lib.im.base.bean.msg;

/**
 * A voice message: the recording, its length in seconds and its speech-to-text content.
 */
public class YmmAudioMsgBody extends YmmFileMsgBody {

    /**
     * Ext key under which the speech-to-text content travels.
     */
    public static final String VOICE_CONTENT = "voice_content";

    private int duration;
    private String voiceContent;

    @Override
    public int getMsgType() {
        return 5;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getVoiceContent() {
        return voiceContent;
    }

    public void setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
    }

    @Override
    public String toString() {
        return "YmmAudioMsgBody{url='" + getUrl() + "', localUrl='" + getLocalUrl() + "', duration=" + duration + "}";
    }
}
