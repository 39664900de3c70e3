/*
 * Base file body whose local path, remote url, name and length are filled through setters after
 * the no-argument constructor. It reports type 6, and subclasses override the code.
 */
package com.lorvonix.lib.im.base.bean.msg;

import java.io.File;

/**
 * A message carrying a file: its local copy and, once uploaded, its remote url.
 */
public class YmmFileMsgBody extends YmmMsgBody {

    private String url;
    private String localUrl;
    private String fileName;
    private long fileLength;

    @Override
    public int getMsgType() {
        return 6;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    /**
     * Shared with subclasses in this package: a null or empty path gives false without touching
     * the file system, and any other path must name an existing file.
     */
    static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }
}
