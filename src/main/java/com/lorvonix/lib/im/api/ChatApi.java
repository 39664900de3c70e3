/*
 * Declares POST endpoints on the IM server. Each one sends a JSON body and answers with a Call of
 * its typed response.
 */
package com.lorvonix.lib.im.api;

import com.lorvonix.lib.commonbusiness.merge.response.EmptyRequest;
import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.im.api.res.ResBacklogAmount;
import com.lorvonix.lib.im.bean.CargoLocationRequest;
import com.lorvonix.lib.im.bean.CargoLocationResponse;
import com.lorvonix.lib.im.bean.ClearUnreadResponse;
import com.lorvonix.lib.im.bean.FromUserIdCargoRequest;
import com.lorvonix.lib.im.bean.FromUserIdRequest;
import com.lorvonix.lib.im.bean.UserInfoResponse;
import com.lorvonix.lib.im.bean.UserParamRequest;
import com.lorvonix.lib.network.core.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The IM server's chat API for the signed-in user: read marks, the to-do count, users, cargo places.
 */
public interface ChatApi {

    /**
     * There are two read-all paths, one for plain messages here and one for cargo messages below.
     * Each has its own request type.
     */
    @POST("/ymm-im-app/message/read-all")
    Call<BaseResponse> updateReadMessage(@Body FromUserIdRequest request);

    @POST("/ymm-im-app/cargo-message/read-all")
    Call<BaseResponse> updateReadCargoMessage(@Body FromUserIdCargoRequest request);

    /**
     * Sends no parameters (EmptyRequest), and so does getBacklogAmount.
     */
    @POST("/ymm-im-app/message/clear-unread")
    Call<ClearUnreadResponse> clearAllUnReadMessage(@Body EmptyRequest request);

    @POST("/ymm-im-app/backlog/amount")
    Call<ResBacklogAmount> getBacklogAmount(@Body EmptyRequest request);

    /**
     * User info and cargo locations each take a dedicated request bean and answer with their own
     * response type.
     */
    @POST("/ymm-im-app/chat-detail/user-info")
    Call<UserInfoResponse> getUserInfo(@Body UserParamRequest request);

    @POST("/ymm-im-app/cargo/locations")
    Call<CargoLocationResponse> queryCargoLocationData(@Body CargoLocationRequest request);
}
