package com.lorvonix.lib.im.model;

import android.app.Activity;

import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.ui.chats.TeamMessageListActivity;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the inbox from the session store off the main thread. The driver team list shows only
 * driver team conversations; the main list shows the others and folds the driver team ones into
 * one row that opens the driver team list.
 */
public class ConversationListModel {

    private static final String DRIVER_TEAM_SCHEMA = "ymm://im/driverchats";

    private final boolean mDriverTeamList;
    private Disposable mDisposable;

    public ConversationListModel(Activity activity) {
        mDriverTeamList = activity instanceof TeamMessageListActivity;
    }

    public void loadConversationList(OnLoadListCallback callback) {
        release();
        mDisposable = Single.fromCallable(this::queryConversations)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onLoadSucceed,
                        throwable -> callback.onLoadFailed(new Exception(throwable)));
    }

    private List<ConversationInfo> queryConversations() {
        List<ConversationInfo> conversations = new ArrayList<>();
        ConversationInfo driverTeamRow = null;
        for (UnReadMsg.MessageBean bean : new ConversationDataSource().getAllConversationInfo()) {
            ConversationInfo info = new ConversationInfo(bean);
            if (mDriverTeamList) {
                if (info.isDriverTeamConversation()) {
                    conversations.add(info);
                }
            } else if (!info.isDriverTeamConversation()) {
                conversations.add(info);
            } else if (driverTeamRow == null) {
                // 列表按时间倒序，第一条即最新的司机团队会话
                driverTeamRow = info;
                driverTeamRow.setSchema(DRIVER_TEAM_SCHEMA);
                conversations.add(driverTeamRow);
            } else {
                driverTeamRow.setUnReadCount(driverTeamRow.getUnReadCount() + info.getUnReadCount());
            }
        }
        return conversations;
    }

    public void release() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    public interface OnLoadListCallback {
        void onLoadSucceed(List<ConversationInfo> conversations);

        void onLoadFailed(Exception e);
    }
}
