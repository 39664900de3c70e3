package com.lorvonix.lib.im.base.listener;

import com.lorvonix.lib.im.base.bean.ExtraData;

/**
 * Result of an IM operation such as a send or a login.
 */
public interface YmmImCallBack {

    void onSuccess();

    /**
     * extra carries the server's hint and scheme when it gives them, else null.
     */
    void onError(int code, String error, ExtraData extra);

    void onProgress(int progress, String status);
}
