/*
 * Video body built on the file body: url, localUrl, name and length come from YmmFileMsgBody, and
 * this class adds thumbnail paths, duration and int dimensions. It reports type 3.
 */
package com.lorvonix.lib.im.base.bean.msg;

/**
 * A video and its thumbnail. A source video is a local file that is uploaded before sending.
 */
public class YmmVideoMsgBody extends YmmFileMsgBody {

    private String thumbnailUrl;
    private String thumbnailLocalUrl;
    /**
     * createRemoteVideoSendMsg sets this to false for a video that is already on the server.
     */
    private boolean sourceVideo;
    private int duration;
    /**
     * Ints here, unlike the image body's floats, so YmmMsg.createRemoteVideoSendMsg truncates its
     * float inputs.
     */
    private int width;
    private int height;

    @Override
    public int getMsgType() {
        return 3;
    }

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

    public boolean isSourceVideo() {
        return sourceVideo;
    }

    public void setSourceVideo(boolean sourceVideo) {
        this.sourceVideo = sourceVideo;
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

    @Override
    public String toString() {
        // Width, height and thumbnailLocalUrl are not printed.
        return "YmmVideoMsgBody{url='" + getUrl() + "', localUrl='" + getLocalUrl() + "', thumbnailUrl='" + thumbnailUrl
                + "', sourceVideo=" + sourceVideo + ", duration=" + duration + "}";
    }
}
