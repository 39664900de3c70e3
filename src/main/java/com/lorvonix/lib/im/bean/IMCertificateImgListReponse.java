package com.lorvonix.lib.im.bean;

import com.mb.lib.network.response.BaseResponse;

import java.util.List;

/**
 * The user's certificate pictures, in their order.
 */
public class IMCertificateImgListReponse extends BaseResponse {
    private List<CertificateImgBean> data;

    public List<CertificateImgBean> getData() {
        return data;
    }
}
