/*
 * One recommendation with an id, a title and a type. Gson fills it through the empty constructor,
 * and local code can build one through the two-argument constructor.
 */
package com.lorvonix.lib.im.biz_cs.bean;

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;

/**
 * One recommendation: a consult type or a knowledge question.
 */
public class ContentListBean implements IGsonBean {
    private long contentId;
    private String title;
    /**
     * Has no setter and is not taken by either constructor, so only deserialisation sets it; a
     * locally built item has type 0.
     */
    private int type;

    public ContentListBean() {
    }

    public ContentListBean(long contentId, String title) {
        this.contentId = contentId;
        this.title = title;
    }

    public long getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
