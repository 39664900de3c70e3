/*
 * Pairs one POST endpoint with its request body. uploadCallLog builds the body from a
 * TradeConversation, stamps the current time and enqueues the call on the service that
 * ServiceManager returns.
 */
package com.lorvonix.lib.im.api;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmSilentCallback;
import com.lorvonix.lib.im.data.TradeConversation;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.ServiceManager;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Reports a call the user placed from a chat, so the server's call log holds it.
 */
public class UploadCallApi {

    /**
     * uploadCallLog below looks this up by class through ServiceManager.getService.
     */
    public interface Service {
        @POST("/ymm-im-app/call/upload")
        Call<BaseResponse> uploadCallLog(@Body CallLogRequest request);
    }

    /**
     * The fields are private with no getters, so they are only ever read when the body is
     * serialised.
     */
    public static class CallLogRequest {
        private long toUserId;
        private long cargoId;
        private long orderId;
        /**
         * Milliseconds since the epoch, taken when the upload is made rather than when the call
         * ended.
         */
        private long callTime;

        /**
         * The constructor is package-private, and uploadCallLog is where the body gets built.
         */
        CallLogRequest(long toUserId, long cargoId, long orderId, long callTime) {
            this.toUserId = toUserId;
            this.cargoId = cargoId;
            this.orderId = orderId;
            this.callTime = callTime;
        }
    }

    /**
     * Fire and forget: the result is not looked at.
     */
    public static void uploadCallLog(TradeConversation conversation) {
        // The conversation must not be null. Its three ids are passed as they are, with no check
        // for zero.
        ServiceManager.getService(Service.class)
                .uploadCallLog(new CallLogRequest(conversation.getToUserId(), conversation.getCargoId(),
                        conversation.getOrderId(), System.currentTimeMillis()))
                .enqueue(new YmmSilentCallback<>());
    }
}
