package com.lorvonix.lib.im.sdk.http.response;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;

import java.util.List;

/**
 * The messages of one conversation, both sides, oldest first.
 */
public class GetHistoryMessageResult extends BaseResponse {
    private List<IMMsgRemoteBean> data;

    public List<IMMsgRemoteBean> getData() {
        return data;
    }
}
