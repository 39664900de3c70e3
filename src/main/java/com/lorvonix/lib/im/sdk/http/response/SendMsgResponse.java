package com.lorvonix.lib.im.sdk.http.response;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;

public class SendMsgResponse extends BaseResponse {
    private SendMsgResponseData data;

    public SendMsgResponseData getData() {
        return data;
    }
}
