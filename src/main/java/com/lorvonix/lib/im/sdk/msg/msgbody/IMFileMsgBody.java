package com.lorvonix.lib.im.sdk.msg.msgbody;

import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;

/**
 * A file held at url on the server and at localUrl on the device. Image, video and voice bodies
 * extend it.
 */
public class IMFileMsgBody extends IMMsgBody {
    private String fileName;
    private String localUrl;
    private String url;
    private long fileLength;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    @Override
    public IMEnumMsgType getMsgType() {
        return IMEnumMsgType.FILE;
    }
}
