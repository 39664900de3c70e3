package com.lorvonix.lib.im_biz;

import com.lorvonix.lib.im.base.bean.msg.MsgBiz;
import com.lorvonix.lib.im.base.bean.msg.MsgBizHolder;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of message bizs. A message belongs to the last registered biz whose filter accepts
 * it, so a catch-all registered first is the fallback.
 */
public class BizManager implements MsgBizHolder.Manager {

    private static final BizManager INSTANCE = new BizManager();

    private final List<Entry> entries = new CopyOnWriteArrayList<>();

    public static BizManager getInstance() {
        return INSTANCE;
    }

    public void addMsgBiz(RealMsgBiz<?> biz, BizFilter filter) {
        entries.add(new Entry(biz, filter));
    }

    /**
     * Null when no filter accepts the message.
     */
    @Override
    public MsgBiz<?> getMsgBiz(YmmMsg msg) {
        if (msg == null) {
            return null;
        }
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry entry = entries.get(i);
            if (entry.filter.isBiz(msg)) {
                return entry.biz;
            }
        }
        return null;
    }

    private static class Entry {
        final RealMsgBiz<?> biz;
        final BizFilter filter;

        Entry(RealMsgBiz<?> biz, BizFilter filter) {
            this.biz = biz;
            this.filter = filter;
        }
    }
}
