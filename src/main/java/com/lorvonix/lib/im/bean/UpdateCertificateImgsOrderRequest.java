package com.lorvonix.lib.im.bean;

import java.util.List;

/**
 * The user's certificate pictures in their new order.
 */
public class UpdateCertificateImgsOrderRequest {
    private List<String> imageIds;

    public void setImageIds(List<String> imageIds) {
        this.imageIds = imageIds;
    }
}
