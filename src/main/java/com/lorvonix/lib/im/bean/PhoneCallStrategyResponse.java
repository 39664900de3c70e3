package com.lorvonix.lib.im.bean;

import com.mb.lib.network.response.BaseResponse;

/**
 * How to call the peer: type 1/2 via the cargo platform, 3 a number to decode, 4/5 a schema,
 * anything else the real number.
 */
public class PhoneCallStrategyResponse extends BaseResponse {
    public CallStrategy data;

    public static class CallStrategy {
        public int type;
        public String schema;
        public String toTelephone;

        /**
         * The strategy of a failed query: type 0 calls the real number.
         */
        public static CallStrategy createErrorStrategy() {
            return new CallStrategy();
        }
    }
}
