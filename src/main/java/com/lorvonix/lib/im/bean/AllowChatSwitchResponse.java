/*
 * Wraps the server's chat switch; data is null when the reply lacks it, and a missing cargo reads
 * as 0.
 */
package com.lorvonix.lib.im.bean;

import com.mb.lib.network.response.BaseResponse;

public class AllowChatSwitchResponse extends BaseResponse {
    private Switch data;

    public Switch getData() {
        return data;
    }

    public static class Switch {
        private int cargo;

        public int getCargo() {
            return cargo;
        }
    }
}
