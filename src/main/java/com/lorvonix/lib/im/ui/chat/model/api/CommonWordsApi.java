/*
 * Declares the Retrofit endpoints for stored phrases. Each one POSTs its parameter object as the
 * request body and returns an RxJava Observable of the parsed response. Listing and adding return
 * typed results, while deleting returns only the base response.
 */
package com.lorvonix.lib.im.ui.chat.model.api;

import com.lorvonix.lib.im.ui.chat.model.entity.AddCommonWordParam;
import com.lorvonix.lib.im.ui.chat.model.entity.DeleteCommonWordParam;
import com.lorvonix.lib.im.ui.chat.model.entity.GetCommonWordsParam;
import com.lorvonix.lib.im.ui.chat.model.entity.GetCommonWordsResult;
import com.lorvonix.lib.im.ui.chat.model.entity.OperateCommonWordResult;
import com.mb.lib.network.response.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The user's phrases: the list for a cargo state, and adding and deleting the user's own.
 */
public interface CommonWordsApi {

    @POST("/ymm-im-app/common-language/list")
    Observable<GetCommonWordsResult> fetchCommonWords(@Body GetCommonWordsParam param);

    @POST("/ymm-im-app/common-language/add")
    Observable<OperateCommonWordResult> appendPhrase(@Body AddCommonWordParam param);

    @POST("/ymm-im-app/common-language/delete")
    Observable<BaseResponse> deletePhrase(@Body DeleteCommonWordParam param);
}
