/*
 * Gson-style holder of one picture's id, full and thumbnail URLs and pixel size. It is
 * Serializable, so every field must stay a serialisable type.
 */
package com.lorvonix.lib.im.bean;

import java.io.Serializable;

/**
 * A certificate picture stored for the signed-in user.
 */
public class CertificateImgBean implements Serializable {
    /**
     * There is no setter, so imageId comes only from deserialisation, while the URLs and size can
     * also be changed locally.
     */
    private String imageId;
    private String imageUrl;
    private String thumbnailUrl;
    /**
     * Width and height read 0 when the server leaves them out.
     */
    private int width;
    private int height;

    public String getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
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
}
