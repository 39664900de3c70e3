package com.lorvonix.lib.im.bean;

import com.mb.lib.network.response.BaseResponse;

/**
 * Whether an order card may open the order, or the toast saying why not.
 */
public class IMOrderCardVerifyResponse extends BaseResponse {
    private boolean canJump;
    private String toast;

    public boolean canJump() {
        return canJump;
    }

    public String getToast() {
        return toast;
    }
}
