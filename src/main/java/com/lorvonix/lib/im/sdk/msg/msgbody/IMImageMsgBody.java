/*
 * Adds a thumbnail, its local copy, pixel size and a source-image flag to the file fields; the
 * full image still uses url and localUrl from the parent.
 */
package com.lorvonix.lib.im.sdk.msg.msgbody;

import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;

public class IMImageMsgBody extends IMFileMsgBody {
    /**
     * Remote and local thumbnail paths, paired the same way as url and localUrl.
     */
    private String thumbnail;
    private String thumbnailLocalPath;
    /**
     * Width and height stay 0 until set; nothing here reads them from the file.
     */
    private int width;
    private int height;
    private boolean sourceImage;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public void setThumbnailLocalPath(String thumbnailLocalPath) {
        this.thumbnailLocalPath = thumbnailLocalPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isSourceImage() {
        return sourceImage;
    }

    public void setSourceImage(boolean sourceImage) {
        this.sourceImage = sourceImage;
    }

    /**
     * Overrides FILE from the parent, so the body is stored under IMAGE, ordinal 1.
     */
    @Override
    public IMEnumMsgType getMsgType() {
        return IMEnumMsgType.IMAGE;
    }
}
