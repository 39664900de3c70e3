package com.lorvonix.lib.im.bean;

import com.mb.lib.network.response.BaseResponse;

/**
 * A user as the server knows it.
 */
public class UserInfoResponse extends BaseResponse {
    public long toUserId;
    public String toUsername;
    public String toUserAvatar;
    public String memoName;
}
