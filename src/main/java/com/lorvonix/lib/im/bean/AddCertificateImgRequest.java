/*
 * Holds the certificate pictures to add; images stays null until setImages is called.
 */
package com.lorvonix.lib.im.bean;

import java.util.List;

public class AddCertificateImgRequest {
    private List<CertificateImgBean> images;

    public void setImages(List<CertificateImgBean> images) {
        this.images = images;
    }
}
