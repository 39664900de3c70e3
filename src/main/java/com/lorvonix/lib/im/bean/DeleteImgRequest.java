/*
 * Carries the picture ids to delete; imageIds is null until setImageIds is called.
 */
package com.lorvonix.lib.im.bean;

import java.util.List;

public class DeleteImgRequest {
    private List<String> imageIds;

    public void setImageIds(List<String> imageIds) {
        this.imageIds = imageIds;
    }
}
