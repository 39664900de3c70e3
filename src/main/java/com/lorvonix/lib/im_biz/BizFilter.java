package com.lorvonix.lib.im_biz;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

/**
 * Decides whether a message belongs to a biz.
 */
public interface BizFilter {

    boolean isBiz(YmmMsg message);
}
