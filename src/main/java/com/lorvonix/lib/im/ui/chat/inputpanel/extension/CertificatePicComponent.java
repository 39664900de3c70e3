/*
 * Lets the user send certificate images into the chat. When the cloud certificate switch is on,
 * launch only opens a routed page and passes it conversation parameters. Otherwise launch stores
 * the callback and starts the certificate picker for a result. handle turns the returned selection
 * into one remote-image message per certificate, fills ymmMsgList and then fires the callback.
 * produce hands that same list back. The expected order is launch, then handle, then produce.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.base.bean.msg.YmmImageMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.base.util.ext.UriUtil;
import com.lorvonix.lib.im.bean.CertificateImgBean;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.config.CloudConfigCenter;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.data.TradeConversation;
import com.lorvonix.lib.im.ui.certificate.SelectUserCertificateActivity;
import com.lorvonix.lib.im.ui.chat.ResultHandler;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent;
import com.lorvonix.lib.im.ui.chat.inputpanel.YmmMsgSourceManage;
import com.lorvonix.lib.im.ui.chat.inputpanel.extension.request.RequestCode;
import com.lorvonix.lib.xavier.XRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertificatePicComponent implements ResultHandler, MessageComponent {

    /**
     * Base route for the certificate page; launch appends its query parameters to it through
     * UriUtil.appendParams.
     */
    private static final String ROUTE_THRESH_PAGE = "ymm://flutter.dynamic/dynamic-page?page=certificateCard&biz=im";

    private boolean mIsCs;

    private Fragment fragment;

    /**
     * Shared by handle, which refills it, and produce, which returns this same instance rather
     * than a copy; it stays empty until an accepted result arrives.
     */
    private List<YmmMsg> ymmMsgList = new ArrayList<>();

    private Callback callback;

    private UserInfo mOtherUserInfo;

    private Conversation mConversation;

    public CertificatePicComponent(Fragment fragment,
                                   Conversation conversation,
                                   UserInfo otherUserInfo,
                                   boolean isCs) {
        mIsCs = isCs;
        this.fragment = fragment;
        mOtherUserInfo = otherUserInfo;
        mConversation = conversation;
    }

    @Override
    public void launch(Callback callback) {
        Log.i("CertificatePicComp", "launch: " + CloudConfigCenter.getCertificateSwitchState());
        // The cloud switch chooses the path: routed page when true, local picker activity when
        // false.
        if (CloudConfigCenter.getCertificateSwitchState()) {
            Map<String, String> params = new HashMap<>();
            // messageType is always sent as the string "2"; toUserId and conversationType come
            // straight from the conversation.
            params.put("messageType", String.valueOf(2));
            params.put("toUserId", String.valueOf(mConversation.getToUserId()));
            params.put("conversationType", String.valueOf(mConversation.getConversationType()));
            params.put("imageSource", getMessageSource());
            // cargoId is added only for trade conversations; other conversation types send no
            // cargoId key.
            if (mConversation instanceof TradeConversation) {
                params.put("cargoId", String.valueOf(((TradeConversation) mConversation).getCargoId()));
            }
            Uri uri = UriUtil.appendParams(Uri.parse(ROUTE_THRESH_PAGE), params);
            XRouter.resolve(fragment.getContext(), uri).start(fragment.getContext());
        } else {
            // The callback is kept only on this branch, because handle needs it to signal that
            // messages are ready.
            this.callback = callback;
            fragment.startActivityForResult(SelectUserCertificateActivity.buildIntent(fragment.getActivity()), RequestCode.REQUEST_PICK_CERTIFICATE);
            // The tap statistic is skipped for customer-service chats.
            if (!mIsCs) {
                StatsTracker.statsTap("im_new", "certificate_card");
            }
        }
    }

    @Override
    public List<YmmMsg> produce(Object... params) {
        // params are ignored; the result is whatever the most recent accepted handle call built.
        return ymmMsgList;
    }

    @Override
    public void handle(int requestCode, Intent data) {
        // Other request codes and a null Intent are ignored, so the list and the callback stay
        // untouched.
        if (requestCode == RequestCode.REQUEST_PICK_CERTIFICATE && null != data) {
            // Cleared first so that a new selection replaces the previous one instead of adding to
            // it.
            ymmMsgList.clear();
            List<CertificateImgBean> certificateList = (List<CertificateImgBean>) data.getSerializableExtra("select_certificate");
            for (CertificateImgBean imgBean : certificateList) {
                // Each certificate becomes a remote-image message addressed to the other user's IM
                // id, using its URL and size; it is then flagged as not a source image and tagged
                // with the current message source.
                YmmMsg msg = YmmMsgFactory.createRemoteImageSendMsg(mOtherUserInfo.getUserIMId(), imgBean.getImageUrl(), imgBean.getWidth(), imgBean.getHeight());
                ((YmmImageMsgBody) msg.getBody()).setSourceImage(false);
                msg.setMsgSource(getMessageSource());
                ymmMsgList.add(msg);
            }
            // Fired only after the whole list is built, so produce sees every selected
            // certificate.
            callback.onDataReady();
        }
    }

    /**
     * Picks the source tag from the menu entrance: "menu_extension" gives
     * "certificate_pic_component", and any other value, including null, gives
     * "guess_send_certification", because equals is called on the literal.
     */
    private String getMessageSource() {
        if ("menu_extension".equals(YmmMsgSourceManage.getMsgMenuEntrance())) {
            return "certificate_pic_component";
        }
        return "guess_send_certification";
    }
}
