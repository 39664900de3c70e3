package com.lorvonix.lib.im.biz_cs.bean;

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;

/**
 * Content of a customer-service action message that shows a line of text.
 */
public class TextInfo implements IGsonBean {
    private String text;

    public String getText() {
        return text;
    }
}
