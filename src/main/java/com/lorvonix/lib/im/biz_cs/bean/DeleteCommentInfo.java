package com.lorvonix.lib.im.biz_cs.bean;

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;

/**
 * The "delete_card" action: the server id (outSeqId) of the evaluation card to remove.
 */
public class DeleteCommentInfo implements IGsonBean {
    private String msgId;

    public String getMsgId() {
        return msgId;
    }
}
