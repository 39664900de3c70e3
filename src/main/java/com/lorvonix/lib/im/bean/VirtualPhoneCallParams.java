package com.lorvonix.lib.im.bean;

/**
 * Extra call info for the cargo plug-in's virtual-number call, sent as JSON.
 */
public class VirtualPhoneCallParams {
    private String pageName;
    private String referPage;
    private boolean toDetail;

    public VirtualPhoneCallParams(String pageName, String referPage, boolean toDetail) {
        this.pageName = pageName;
        this.referPage = referPage;
        this.toDetail = toDetail;
    }
}
