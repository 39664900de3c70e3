package com.lorvonix.lib.im.trade.response;

import com.lorvonix.lib.im.trade.data.OffshelveItem;
import com.mb.lib.network.response.BaseResponse;

import java.util.List;

/**
 * after is the cursor of the next page; all is 0 while more pages remain.
 */
public class OffShelveCargoResponse extends BaseResponse {
    private long after;
    private int all;
    private List<OffshelveItem> cargoItems;

    public long getAfter() {
        return after;
    }

    public int getAll() {
        return all;
    }

    public List<OffshelveItem> getCargoItems() {
        return cargoItems;
    }
}
