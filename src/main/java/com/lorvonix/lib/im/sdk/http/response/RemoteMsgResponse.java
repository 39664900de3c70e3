package com.lorvonix.lib.im.sdk.http.response;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;

import java.util.List;

/**
 * One page of an inbox, in inSeqId order.
 */
public class RemoteMsgResponse extends BaseResponse {
    private List<IMMsgRemoteBean> data;

    public List<IMMsgRemoteBean> getData() {
        return data;
    }
}
