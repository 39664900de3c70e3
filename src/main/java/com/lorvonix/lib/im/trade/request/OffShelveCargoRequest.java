/*
 * A write-only request body: each field is set on its own, none is checked, and unset numbers go
 * out as 0.
 */
package com.lorvonix.lib.im.trade.request;

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;

/**
 * Body of the shipper's expired-cargo query: one page of count items after the cursor.
 */
public class OffShelveCargoRequest implements IGsonBean {
    private long start;
    private long end;
    private long date;
    /**
     * Page size; 0 if never set.
     */
    private int count;
    private int expireCargoFlag;
    /**
     * The cursor taken from the previous OffShelveCargoResponse.getAfter(); 0 until set.
     */
    private long after;

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpireCargoFlag(int expireCargoFlag) {
        this.expireCargoFlag = expireCargoFlag;
    }

    public void setAfter(long after) {
        this.after = after;
    }
}
