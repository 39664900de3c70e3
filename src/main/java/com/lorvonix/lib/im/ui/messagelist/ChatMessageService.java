package com.lorvonix.lib.im.ui.messagelist;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.network.core.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The IM server's API for driver-to-driver chats (type 6).
 */
public interface ChatMessageService {

    @POST("/ymm-im-app/driver-message/read-all")
    Call<BaseResponse> driverClearUnreadMsg(@Body DriverClearUnreadRequest request);
}
