/*
 * Defines the three roles of the cargo conversation screen. The view renders results and binds
 * rows, the presenter builds the adapter and starts loading, and the model supplies the
 * conversations for one cargo id.
 */
package com.lorvonix.lib.im.ui.cargo.messagelist;

import android.app.Activity;
import android.content.Context;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.im.ui.adapter.ChatCargoConversationAdaper;
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.ui.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public interface ChatCargoMsgContract {
  interface View {
    void showLoading();

    void hideLoading();

    void onSuccess(List<ConversationInfo> conversations);
    // datas为空
    void onEmpty();

    int getItemLayoutId( int viewType);

    // 绑定holder
    void bindData(RecyclerViewHolder holder, int position, ConversationInfo conversation);

    // 获取activity
    Activity getActivity();
  }

 abstract class Presenter{
    // 获取该界面的adaper
    public abstract ChatCargoConversationAdaper getAdapter(Context context, ArrayList<ConversationInfo>  datas);
   // 加载数据
    public abstract void loadConversations( long cargoId);
  }

  interface  Model{
    /**
     * Called off the UI thread by the presenter; it may return null or empty, and the presenter
     * treats both as empty.
     */
    public  List<ConversationInfo> getConversations(long cargoId);
    public  Call<BaseResponse> cleanConversation();

  }
}
