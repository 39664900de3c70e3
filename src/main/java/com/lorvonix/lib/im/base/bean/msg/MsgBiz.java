package com.lorvonix.lib.im.base.bean.msg;

/**
 * Converts between a message and the typed content of one message kind.
 */
public interface MsgBiz<T> {

    /**
     * The content of the message, or null when the message is not of this kind.
     */
    T getMsgContent(YmmMsg msg);

    YmmMsg createWithContent(T content);
}
