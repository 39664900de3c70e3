package com.lorvonix.lib.im.bean;

import com.mb.lib.network.response.BaseResponse;

/**
 * Whether a cargo card is out of date and shows gray.
 */
public class GetMsgGreyStatusResponse extends BaseResponse {
    private Status data;

    public Status getData() {
        return data;
    }

    public static class Status {
        private boolean grey;

        public boolean isGrey() {
            return grey;
        }
    }
}
