package com.lorvonix.lib.lib_im_service.callback;

public interface CheckChatIgnoreCallBack {

    void OnCheckResult(boolean result);

    void OnCheckError();
}
