package com.lorvonix.lib.im.biz_cs.bean;

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;

/**
 * Transfer-to-agent line: plain content followed by fontContent, which is a link when highlight.
 */
public class TransferToServiceInfo implements IGsonBean {
    private String content;
    private String fontContent;
    private boolean highlight;

    public String getContent() {
        return content;
    }

    public String getFontContent() {
        return fontContent;
    }

    public boolean isHighlight() {
        return highlight;
    }
}
