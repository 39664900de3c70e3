package com.lorvonix.lib.im.api.res;

import com.mb.lib.network.response.BaseResponse;

/**
 * The shipper's to-do count; grayFlag 0 means the count is not shown.
 */
public class ResBacklogAmount extends BaseResponse {
    private Backlog data;

    public Backlog getData() {
        return data;
    }

    public static class Backlog {
        private int grayFlag;
        private int amount;

        public int getGrayFlag() {
            return grayFlag;
        }

        public int getAmount() {
            return amount;
        }
    }
}
