/*
 * Declares POST endpoints for three areas: the allow-chat switch, certificate images and card
 * checks. Each method maps one server path and returns a Call of its typed response. Reading and
 * updating the switch answer with the same type. Listing and adding certificates answer with the
 * list type, while reordering and deleting answer only with a BaseResponse.
 */
package com.lorvonix.lib.im.api;

import com.lorvonix.lib.commonbusiness.merge.response.EmptyRequest;
import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.im.bean.AddCertificateImgRequest;
import com.lorvonix.lib.im.bean.AllowChatSwitchRequest;
import com.lorvonix.lib.im.bean.AllowChatSwitchResponse;
import com.lorvonix.lib.im.bean.DeleteImgRequest;
import com.lorvonix.lib.im.bean.GetMsgGrayStatusRequest;
import com.lorvonix.lib.im.bean.GetMsgGreyStatusResponse;
import com.lorvonix.lib.im.bean.IMCertificateImgListReponse;
import com.lorvonix.lib.im.bean.IMOrderCardVerifyRequest;
import com.lorvonix.lib.im.bean.IMOrderCardVerifyResponse;
import com.lorvonix.lib.im.bean.UpdateCertificateImgsOrderRequest;
import com.lorvonix.lib.network.core.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The signed-in user's IM settings and certificates, and checks on cargo and order cards.
 */
public interface ImMessageService {

    /**
     * Reading and updating share AllowChatSwitchResponse, so either reply carries the switch's
     * state in the same shape.
     */
    @POST("/ymm-im-app/setting/allow-chat")
    Call<AllowChatSwitchResponse> getAllowImChatStatus(@Body EmptyRequest request);

    @POST("/ymm-im-app/setting/allow-chat/update")
    Call<AllowChatSwitchResponse> updateAllowImChatStatus(@Body AllowChatSwitchRequest request);

    /**
     * Listing and adding both answer with IMCertificateImgListReponse, so an add replies with the
     * list type.
     */
    @POST("/ymm-im-app/certificate/list")
    Call<IMCertificateImgListReponse> getCertificateImgList(@Body EmptyRequest request);

    @POST("/ymm-im-app/certificate/add")
    Call<IMCertificateImgListReponse> addCertificateImg(@Body AddCertificateImgRequest request);

    /**
     * Reordering and deleting return only BaseResponse. To see the list after either one, call the
     * list endpoint again.
     */
    @POST("/ymm-im-app/certificate/order")
    Call<BaseResponse> updateCertificateImgs(@Body UpdateCertificateImgsOrderRequest request);

    @POST("/ymm-im-app/certificate/delete")
    Call<BaseResponse> deleteImgs(@Body DeleteImgRequest request);

    /**
     * Two card calls: one asks for a card's gray status, and one verifies an order card with
     * IMOrderCardVerifyRequest.
     */
    @POST("/ymm-im-app/card/gray-status")
    Call<GetMsgGreyStatusResponse> getMsgStatus(@Body GetMsgGrayStatusRequest request);

    @POST("/ymm-im-app/card/order-jump")
    Call<IMOrderCardVerifyResponse> checkJumpInfo(@Body IMOrderCardVerifyRequest request);
}
