/*
 * Opens an order page from the chat input panel and sends no chat messages itself. launch logs a
 * tap, then builds a route URL and starts it through XRouter from the fragment's activity. The
 * isCs flag chooses the target: when true, only the other user's IM id goes into the URL. When
 * false, the URL carries the conversation id, the caller's id and the other user's id, and a stats
 * tap is also recorded. produce always returns an empty list.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import androidx.fragment.app.Fragment;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent;
import com.lorvonix.lib.xavier.XRouter;

import java.util.ArrayList;
import java.util.List;

public class WayBillComponent implements MessageComponent {

    private Fragment fragment;
    /**
     * 主调人信息
     */
    private UserInfo mMineInfo;
    /**
     * 对方信息
     */
    private UserInfo mOtherUserInfo;

    private Conversation mConversation;

    private boolean isCs;

    /**
     * The constructor stores all five values as given. launch later dereferences them, so the
     * values used by the chosen branch must be non-null by then: fragment and mOtherUserInfo in
     * both branches, plus mConversation and mMineInfo when isCs is false.
     */
    public WayBillComponent(Fragment context, UserInfo mineInfo, UserInfo otherInfo, Conversation conversation, boolean isCs) {
        this.fragment = context;
        this.mMineInfo = mineInfo;
        this.mOtherUserInfo = otherInfo;
        this.mConversation = conversation;
        this.isCs = isCs;
    }

    @Override
    public void launch(Callback callback) {
        AppMethodBeat.i(259503);
        YmmLogger.commonLog()
                .page("onlineSession-window")
                .tap()
                .elementId("order")
                .enqueue();
        // When isCs is true, the route takes getUserIMId(); otherwise it takes getId() of both
        // users, which is a different id method.
        if (isCs) {
            XRouter.resolve(fragment.getActivity(), String.format("ymm://flutter.dynamic/dynamic-page?page=order&biz=im&toUserId=%s&transparent=true", mOtherUserInfo.getUserIMId())).start(fragment.getActivity());
        } else {
            XRouter.resolve(fragment.getActivity(), String.format("ymm://flutter.dynamic/dynamic-page?page=orderCargo&biz=im&conversationId=%s&myId=%s&otherId=%s&transparent=true", mConversation.getId(), mMineInfo.getId(), mOtherUserInfo.getId())).start(fragment.getActivity());
        }
        // The stats tap is recorded only on the non-isCs path, after the route has already been
        // started.
        if (!isCs) {
            StatsTracker.statsTap("im_new", "order_card");
        }
        AppMethodBeat.o(259503);
    }

    @Override
    public List<YmmMsg> produce(Object... parm) {
        AppMethodBeat.i(259504);
        List<YmmMsg> msgList = new ArrayList<>();
        AppMethodBeat.o(259504);
        return msgList;
    }
}
