package com.lorvonix.lib.im.bean;

import com.mb.lib.network.response.BaseResponse;

/**
 * How many messages the server marked read.
 */
public class ClearUnreadResponse extends BaseResponse {
    public int count;
}
