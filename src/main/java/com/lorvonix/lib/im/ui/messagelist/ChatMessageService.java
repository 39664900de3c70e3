/*
 * Retrofit interface for two POST endpoints of the IM app server, each taking its request object
 * as the body: one marks a driver's team messages as read, and one fetches favourable rates for a
 * list of user ids.
 */
package com.lorvonix.lib.im.ui.messagelist;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.network.core.Call;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChatMessageService {

    // 司机团队会话已读
    @POST("/ymm-im-app/driver-message/read-all")
    Call<BaseResponse> driverClearUnreadMsg(@Body DriverClearUnreadRequest request);

    // 用户好评率
    @POST("/ymm-im-app/user/favorate")
    Call<ChatFavorateResp> getUserFavorate(@Body FavorateRequest request);

    class FavorateRequest {
        private List<Long> userIds;

        public FavorateRequest(List<Long> userIds) {
            this.userIds = userIds;
        }
    }
}
