/*
 * Supplies a share quick action for image messages and carries it out. The action list is fixed
 * when the object is built and exists only on the consignor client. getActionInfo shows it for
 * successfully sent images with a local thumbnail. doQuickAction opens the share panel through
 * ShareService and then records a tap statistic.
 */
package com.lorvonix.lib.im.biz;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.common_service.ShareService;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.base.bean.msg.YmmImageMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.lib.im_biz.QuickActionBiz;
import com.lorvonix.lib.im_biz.QuickActionInfo;
import com.lorvonix.lib.share.ShareCallback;
import com.lorvonix.lib.share.ShareFailReason;
import com.lorvonix.lib.share.ShareInfo;
import com.lorvonix.lib.share.SharePanelCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageQuickActionBiz implements QuickActionBiz {

    /**
     * The only action id this class handles; any other id passed to doQuickAction does nothing.
     */
    final static int ID_SHARE_TO_WECHAT = 1;

    /**
     * Stays null unless the consignor client was active at construction time, so getActionInfo
     * returns null on other clients.
     */
    QuickActionInfo info;

    public ImageQuickActionBiz() {
        AppMethodBeat.i(258061);
        if (ClientUtil.isConsignorClient()) {
            info = new QuickActionInfo(new CharSequence[]{"分享"}, new int[]{ID_SHARE_TO_WECHAT});
        }
        AppMethodBeat.o(258061);
    }

    @Override
    public QuickActionInfo getActionInfo(YmmMsg msg) {
        AppMethodBeat.i(258062);
        if (msg.getStatus() == YmmMsg.YmmMsgStatus.SUCCESS) {
            // On the consignor client, conversation type 4 gets no quick action at all.
            if (ClientUtil.isConsignorClient() && msg.getConversationType() == 4) {
                AppMethodBeat.o(258062);
                return null;
            }
            YmmImageMsgBody imageMsgBody = (YmmImageMsgBody) msg.getBody();
            if (imageMsgBody != null && imageMsgBody.isLocalThumbFileExists()) {
                AppMethodBeat.o(258062);
                return info;
            }
        }
        AppMethodBeat.o(258062);
        return null;
    }

    @Override
    public void doQuickAction(int actionId, YmmMsg msg, MsgCard msgCard) {
        AppMethodBeat.i(258063);
        if (ID_SHARE_TO_WECHAT == actionId) {
            //分享
            share(msg, msgCard);
            // Customer-service conversations get the share but no statistic.
            if (!msg.isCsConversation()) {
                Map<String, Object> statsMapOfImageShare = new HashMap<>();
                // The value 0 in both keys marks an image share. The location action reports 1 in
                // the same keys.
                statsMapOfImageShare.put("im_quick_action_type", 0);
                statsMapOfImageShare.put("message_type", 0);

                // Conversation type 6 reports under the im_drivers category; all other types
                // report under im_new.
                if (msg.getConversationType() == 6) {
                    StatsTracker.statsTap("im_drivers", "msg_quick_action", () -> statsMapOfImageShare);
                } else {
                    StatsTracker.statsTap("im_new", "msg_quick_action", () -> statsMapOfImageShare);
                }
            }
        }
        AppMethodBeat.o(258063);
    }

    private void share(YmmMsg msg, MsgCard msgCard) {
        AppMethodBeat.i(258064);
        YmmImageMsgBody imageMsgBody = (YmmImageMsgBody) msg.getBody();
        // Requires the full local file, which is stricter than the thumbnail check in
        // getActionInfo. Without the file the tap does nothing.
        if (imageMsgBody.isLocalFileExists()) {
            String filepath = imageMsgBody.getLocalPath();
            ShareInfo shareInfo = new ShareInfo("", "", filepath, "");
            shareInfo.setChannelCode(1);
            List<ShareInfo> infoList = new ArrayList<>();
            infoList.add(shareInfo);
            // The service is looked up through ApiManager on each share and receives a single-item
            // list.
            ApiManager.getImpl(ShareService.class).share(msgCard.getContext(), infoList, new ShareCallback() {
                @Override
                public void onShareFinish(ShareInfo shareInfo, int i) {
                }

                @Override
                public void onShareFail(ShareInfo shareInfo, ShareFailReason shareFailReason) {
                    AppMethodBeat.i(258060);
                    // Only failure code 104 shows a toast, using the application context from
                    // ContextUtil. Other failures, finishes and panel events are ignored.
                    if (shareFailReason.getCode() == 104) {
                        ToastUtil.showToast(ContextUtil.get(), "微信没有回应，请检查微信版本。");
                    }
                    AppMethodBeat.o(258060);
                }
            }, new SharePanelCallback() {
                @Override
                public void onShown(List<ShareInfo> list) {
                }

                @Override
                public void onDismiss(List<ShareInfo> list) {
                }

                @Override
                public void onClick(ShareInfo shareInfo, int i) {
                }
            });
        }
        AppMethodBeat.o(258064);
    }
}
