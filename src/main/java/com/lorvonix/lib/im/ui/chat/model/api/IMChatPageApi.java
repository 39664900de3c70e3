/*
 * Declares the Retrofit endpoints of the chat page. Each method posts its request object as the
 * body, converted by whatever converter the Retrofit instance was built with. Each returns an
 * RxJava Observable, and the call is sent only when that Observable is subscribed. Seven paths
 * share the chat-detail prefix, while the evaluation is posted under a different service root.
 */
package com.lorvonix.lib.im.ui.chat.model.api;

import com.lorvonix.lib.im.bean.DecodePhoneNumRequest;
import com.lorvonix.lib.im.bean.DecodePhoneNumResponse;
import com.lorvonix.lib.im.bean.MenuItemListResponse;
import com.lorvonix.lib.im.bean.PhoneCallStrategyRequest;
import com.lorvonix.lib.im.bean.PhoneCallStrategyResponse;
import com.lorvonix.lib.im.bean.RealUserInfoResponse;
import com.lorvonix.lib.im.bean.ShowImChatPanelResponse;
import com.lorvonix.lib.im.ui.chat.model.entity.CargoTradeInfoRequest;
import com.lorvonix.lib.im.ui.chat.model.entity.ChatTopBarResponse;
import com.lorvonix.lib.im.ui.chat.model.entity.EvaluationRequest;
import com.lorvonix.lib.im.ui.chat.model.entity.InstantMsgRequestBody;
import com.lorvonix.lib.im.ui.chat.model.entity.InstantMsgResultResponse;
import com.lorvonix.lib.im.ui.chat.model.entity.MenuListRequest;
import com.lorvonix.lib.im.ui.chat.model.entity.RealUserInfoRequest;
import com.lorvonix.lib.im.ui.chat.model.entity.ShowImChatPanelRequest;
import com.mb.lib.network.response.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The chat page's requests: the peer's profile, the trade top bar, whether the two may chat, how
 * to call the peer, the function panel's menu and the service evaluation.
 */
public interface IMChatPageApi {

    /**
     * The leading slash makes Retrofit resolve every path here from the host root, so any path
     * segment in the base URL is dropped.
     */
    @POST("/ymm-im-app/chat-detail/instant-user")
    Observable<InstantMsgResultResponse> getInstantMsg(@Body InstantMsgRequestBody request);

    @POST("/ymm-im-app/chat-detail/user-info")
    Observable<RealUserInfoResponse> getRealUserInfo(@Body RealUserInfoRequest request);

    @POST("/ymm-im-app/chat-detail/top-bar")
    Observable<ChatTopBarResponse> getIMTopBarData(@Body CargoTradeInfoRequest request);

    @POST("/ymm-im-app/chat-detail/chat-window")
    Observable<ShowImChatPanelResponse> needShowImChatPanel(@Body ShowImChatPanelRequest request);

    @POST("/ymm-im-app/chat-detail/call-strategy")
    Observable<PhoneCallStrategyResponse> queryPhoneCallStrategy(@Body PhoneCallStrategyRequest request);

    @POST("/ymm-im-app/chat-detail/decode-phone")
    Observable<DecodePhoneNumResponse> decodePhoneNumber(@Body DecodePhoneNumRequest request);

    @POST("/ymm-im-app/chat-detail/panel-menu")
    Observable<MenuItemListResponse> getPanelMenuItemList(@Body MenuListRequest request);

    /**
     * The reply is read only as the common base response, with no typed payload, so callers can
     * check only the outcome.
     */
    @POST("/online-customer-service-app/conversation/evaluate")
    Observable<BaseResponse> submitEvaluation(@Body EvaluationRequest request);
}
