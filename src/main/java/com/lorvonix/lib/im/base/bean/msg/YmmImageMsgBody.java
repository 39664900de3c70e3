package com.lorvonix.lib.im.base.bean.msg;

/**
 * An image: the picture and its thumbnail, each local and remote. A source image is a local
 * picture that is uploaded before sending.
 */
public class YmmImageMsgBody extends YmmFileMsgBody {

    private String thumbnail;
    private String thumbnailLocalPath;
    private boolean sourceImage;
    private float width;
    private float height;

    @Override
    public int getMsgType() {
        return 2;
    }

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

    public boolean isSourceImage() {
        return sourceImage;
    }

    public void setSourceImage(boolean sourceImage) {
        this.sourceImage = sourceImage;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getLocalPath() {
        return getLocalUrl();
    }

    public String getRemoteUrl() {
        return getUrl();
    }

    /**
     * A missing local thumbnail falls back to the local picture.
     */
    public String getLocalThumbPath() {
        return exists(thumbnailLocalPath) ? thumbnailLocalPath : getLocalUrl();
    }

    /**
     * A missing remote thumbnail falls back to the remote picture.
     */
    public String getRemoteThumbUrl() {
        return thumbnail != null && thumbnail.length() > 0 ? thumbnail : getUrl();
    }

    public boolean isLocalFileExists() {
        return exists(getLocalUrl());
    }

    public boolean isLocalThumbFileExists() {
        return exists(getLocalThumbPath());
    }

    @Override
    public String toString() {
        return "YmmImageMsgBody{url='" + getUrl() + "', localUrl='" + getLocalUrl() + "', thumbnail='" + thumbnail
                + "', sourceImage=" + sourceImage + ", width=" + width + ", height=" + height + "}";
    }
}
