/*
 * Connects the cargo conversation view to its model. Loading reads the conversation list off the
 * UI thread, then posts the result to the view's activity as either a success carrying the list or
 * an empty signal. The view is kept for the presenter's lifetime and the model is created in the
 * constructor, so loadConversations can be called right after construction.
 */
package com.lorvonix.lib.im.ui.cargo.messagelist;

import android.content.Context;

import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.LifecycleUtils;
import com.lorvonix.lib.im.ui.adapter.ChatCargoConversationAdaper;
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;
import com.lorvonix.lib.schedulers.impl.Action;
import com.lorvonix.lib.schedulers.impl.MBSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ChatCargoConversationPresenter extends ChatCargoMsgContract.Presenter{
    private ChatCargoMsgContract.Model mModel;
    private ChatCargoMsgContract.View mView;


    public  ChatCargoConversationPresenter(ChatCargoMsgContract.View view){
        mView = view;
        mModel = new ChatCargoConversationModel();
    }
    @Override
    public ChatCargoConversationAdaper getAdapter(Context context, ArrayList<ConversationInfo> datas) {
        ChatCargoConversationAdaper adapter =  new ChatCargoConversationAdaper(context, datas,mView);
        return adapter;
    }

    @Override
    public void loadConversations(long cargoId) {
        // The model read runs on a background scheduler so the list lookup does not block the UI
        // thread.
        MBSchedulers.background().schedule(new Action() {
            @Override
            public void action() {
                final List<ConversationInfo> conversations = mModel.getConversations(cargoId);
                // Checked after the read finishes because the activity may have closed meanwhile;
                // if it is no longer active the result is dropped and neither view callback runs.
                if(mView != null && LifecycleUtils.isActive(mView.getActivity())){
                    mView.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null list and an empty list both go to onEmpty; for example, a
                            // cargo with zero conversations shows the empty state.
                            if (!CollectionUtil.isEmpty(conversations)) {
                                mView.onSuccess(conversations);
                            } else {
                                mView.onEmpty();
                            }
                        }
                    });
                }
            }
        });


    }
}
