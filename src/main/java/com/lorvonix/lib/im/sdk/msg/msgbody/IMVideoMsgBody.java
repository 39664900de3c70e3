/*
 * Adds the thumbnail's remote and local paths, duration, frame size and a source-video flag to the
 * file fields. Every field is mutable through its setter and none is checked.
 */
package com.lorvonix.lib.im.sdk.msg.msgbody;

import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;

public class IMVideoMsgBody extends IMFileMsgBody {
    /**
     * Thumbnail paths, paired the same way as url and localUrl on the video file itself.
     */
    private String thumbnailUrl;
    private String thumbnailLocalUrl;
    /**
     * A plain int; this class states no unit for it.
     */
    private int duration;
    /**
     * Width and height stay 0 until set; nothing here reads them from the file.
     */
    private int width;
    private int height;
    private boolean sourceVideo;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailLocalUrl() {
        return thumbnailLocalUrl;
    }

    public void setThumbnailLocalUrl(String thumbnailLocalUrl) {
        this.thumbnailLocalUrl = thumbnailLocalUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public boolean isSourceVideo() {
        return sourceVideo;
    }

    public void setSourceVideo(boolean sourceVideo) {
        this.sourceVideo = sourceVideo;
    }

    /**
     * Overrides FILE from the parent, so the body is stored under VIDEO, ordinal 2.
     */
    @Override
    public IMEnumMsgType getMsgType() {
        return IMEnumMsgType.VIDEO;
    }
}
