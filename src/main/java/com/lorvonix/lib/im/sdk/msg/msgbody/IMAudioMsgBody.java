/*
 * A voice body that reuses the file fields for the recording and adds its length.
 */
package com.lorvonix.lib.im.sdk.msg.msgbody;

import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;

import java.io.File;

/**
 * A voice recording; duration in seconds.
 */
public class IMAudioMsgBody extends IMFileMsgBody {
    private int duration;

    /**
     * Leaves every field at its default, for subclasses.
     */
    protected IMAudioMsgBody() {
    }

    /**
     * Name, path and byte length are read once here; File.length() gives 0 for a missing file, and
     * the length is not refreshed if the file later changes.
     */
    public IMAudioMsgBody(File file, int duration) {
        setFileName(file.getName());
        setLocalUrl(file.getPath());
        setFileLength(file.length());
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public IMEnumMsgType getMsgType() {
        return IMEnumMsgType.VOICE;
    }
}
