package com.lorvonix.lib.im.sdk.listener;

import com.lorvonix.lib.im.sdk.http.response.SendMsgErrorExtraBean;

public interface IMCallBack {

    void onSuccess();

    /**
     * extra carries the server's hint and scheme for a refused send, else null.
     */
    void onError(int code, String msg, SendMsgErrorExtraBean extra);

    void onProgress(int progress, String status);
}
