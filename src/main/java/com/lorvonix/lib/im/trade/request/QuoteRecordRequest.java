package com.lorvonix.lib.im.trade.request;

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;

/**
 * Body of the driver's quote-record query: page pageNum (from 1) of pageSize items.
 */
public class QuoteRecordRequest implements IGsonBean {
    private int pageNum;
    private int pageSize;

    public QuoteRecordRequest(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
