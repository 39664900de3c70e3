package com.lorvonix.lib.lib_im_service.callback;

/**
 * Result of clearing stored messages.
 */
public interface CleanMessageListener {

    void onSuccess();

    void onError();
}
