package com.lorvonix.lib.im.sdk.http;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.im.sdk.http.request.CargoReceiveMsgRequest;
import com.lorvonix.lib.im.sdk.http.request.GetHistoryMessageParam;
import com.lorvonix.lib.im.sdk.http.request.MsgReadRequest;
import com.lorvonix.lib.im.sdk.http.request.OcsUserMsgReadRequest;
import com.lorvonix.lib.im.sdk.http.request.ReceiveMsgRequest;
import com.lorvonix.lib.im.sdk.http.request.UpdateMsgStatusRequest;
import com.lorvonix.lib.im.sdk.http.response.GetHistoryMessageResult;
import com.lorvonix.lib.im.sdk.http.response.IMMsgRemoteBean;
import com.lorvonix.lib.im.sdk.http.response.RemoteMsgResponse;
import com.lorvonix.lib.im.sdk.http.response.SendMsgResponse;
import com.lorvonix.lib.network.core.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The IM server's message API. Cargo conversations (type 10001) have their own paths and inbox.
 */
public interface IMHttpService {

    @POST("/ymm-im-app/message/send")
    Call<SendMsgResponse> sendMessage(@Body IMMsgRemoteBean msg);

    @POST("/ymm-im-app/cargo-message/send")
    Call<SendMsgResponse> sendCargoMessage(@Body IMMsgRemoteBean msg);

    @POST("/ymm-im-app/message/receive")
    Call<RemoteMsgResponse> receiveMessage(@Body ReceiveMsgRequest request);

    @POST("/ymm-im-app/cargo-message/receive")
    Call<RemoteMsgResponse> receiveCargoMessage(@Body CargoReceiveMsgRequest request);

    @POST("/ymm-im-app/message/history")
    Call<GetHistoryMessageResult> getHistoryMessage(@Body GetHistoryMessageParam param);

    @POST("/ymm-im-app/cargo-message/history")
    Call<GetHistoryMessageResult> getCargoHistoryMessage(@Body GetHistoryMessageParam param);

    @POST("/ymm-im-app/message/read")
    Call<BaseResponse> doRead(@Body MsgReadRequest request);

    @POST("/ymm-im-app/cargo-message/read")
    Call<BaseResponse> doCargoRead(@Body MsgReadRequest request);

    @POST("/ymm-im-app/ocs-message/read")
    Call<BaseResponse> doOcsUserRead(@Body OcsUserMsgReadRequest request);

    @POST("/ymm-im-app/message/status")
    Call<BaseResponse> updateMessageStatus(@Body UpdateMsgStatusRequest request);

    @POST("/ymm-im-app/cargo-message/status")
    Call<BaseResponse> updateCargoMessageStatus(@Body UpdateMsgStatusRequest request);
}
