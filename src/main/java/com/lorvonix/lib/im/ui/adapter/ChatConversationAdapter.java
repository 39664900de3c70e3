/*
 * Adapts a list of ConversationInfo for a RecyclerView, choosing a row kind from each item's
 * uiType and binding it through ChatMessageContract.View. A row with no sender name triggers a
 * user-info request, and the result is written back into the same item, refreshed on screen and
 * saved through UnReadMsgUtils. replaceFirstPosition uses getFirstPositionConversation, which
 * sorts a deep copy of the list, to find where an updated conversation belongs. setGrade promotes
 * matched users and re-sorts the backing list in place.
 */
package com.lorvonix.lib.im.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmSilentCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.im.api.ChatApi;
import com.lorvonix.lib.im.bean.UserInfoResponse;
import com.lorvonix.lib.im.bean.UserParamRequest;
import com.lorvonix.lib.im.ui.messagelist.ChatMessageContract;
import com.lorvonix.lib.im.ui.messagelist.ChatTMessageResp;
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;
import com.lorvonix.lib.im.util.CollectionUtils;
import com.lorvonix.lib.im.util.UnReadMsgUtils;
import com.lorvonix.lib.network.core.ServiceManager;
import com.lorvonix.lib.ui.recyclerview.adapter.DefaultRecyclerAdapter;
import com.lorvonix.lib.ui.recyclerview.adapter.RecyclerViewHolder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class ChatConversationAdapter extends DefaultRecyclerAdapter<ConversationInfo> {

    public static final int LAYOUT_TYPE_NONE = 0;
    public static final int LAYOUT_TYPE_BBS = 1;
    public static final int LAYOUT_TYPE_ERROR = -1;

    private Context mContext;
    private ChatMessageContract.View mView;

    public ChatConversationAdapter(Context context, List<ConversationInfo> today, final ChatMessageContract.View view) {
        super(today, context);
        this.mContext = context;
        this.mView = view;
    }

    /**
     * Maps uiType to a view type: 0 and 1 give NONE and 2 gives BBS. Any other value
     * gives ERROR.
     */
    @Override
    protected int getItemViewType(int position, ConversationInfo data) {
        AppMethodBeat.i(259117);
        int uiType = data.getUiType();
        switch (uiType) {
            case 0:
            case 1:
                AppMethodBeat.o(259117);
                return LAYOUT_TYPE_NONE;
            case 2:
                AppMethodBeat.o(259117);
                return LAYOUT_TYPE_BBS;
            default:
                AppMethodBeat.o(259117);
                return LAYOUT_TYPE_ERROR;
        }
    }

    @Override
    public int getItemLayoutId(int position) {
        AppMethodBeat.i(259118);
        int itemLayoutId = mView.getItemLayoutId(position);
        AppMethodBeat.o(259118);
        return itemLayoutId;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, ConversationInfo data) {
        AppMethodBeat.i(259119);
        int uiType = data.getUiType();
        // The cases mirror getItemViewType, so each uiType is bound by the method for its view
        // type, and unknown types are hidden instead of bound.
        switch (uiType) {
            case 0:
            case 1:
                mView.bindNoneData(holder, position, data);
                // The lookup runs on every bind of this row until a successful response fills in
                // the name, so rebinding can issue repeated requests for the same sender.
                if (TextUtils.isEmpty(data.getFromUname())) {
                    getUserName(data);
                }
                break;
            case 2:
                mView.bindBBSData(holder, position, data);
                break;
            default:
                holder.itemView.setVisibility(View.GONE);
                break;
        }
        AppMethodBeat.o(259119);
    }

    private void getUserName(ConversationInfo data) {
        AppMethodBeat.i(259120);
        // An empty fromUid is sent as 0, and a non-numeric one makes Long.parseLong throw
        // NumberFormatException here, before any request is made.
        long userId = TextUtils.isEmpty(data.getFromUid()) ? 0 : Long.parseLong(data.getFromUid());
        ServiceManager.getService(ChatApi.class).getUserInfo(new UserParamRequest(userId, 0, 0L))
                .enqueue(mContext, new YmmSilentCallback<UserInfoResponse>() {

                    @Override
                    public void onBizSuccess(UserInfoResponse s) {
                        AppMethodBeat.i(259115);
                        // Only a result code of 1 with a non-empty name is applied; any other
                        // response leaves the item unchanged.
                        if (s.getResult() == 1 && !TextUtils.isEmpty(s.toUsername)){
                            data.setFromUname(s.toUsername);
                            data.setFromUavatar(s.toUserAvatar);
                            data.setFromUid(String.valueOf(s.toUserId));
                            data.setMemoName(s.memoName);
                            //刷新当前的条目
                            int indexToUpdate = mData.indexOf(data);
                            if (indexToUpdate>=0){
                                notifyItemChanged(indexToUpdate);
                            }

                            //保存到表内
                            UnReadMsgUtils.getInstance().updateUserName(s.toUsername,s.toUserAvatar
                                    ,String.valueOf(s.toUserId),s.memoName);
                        }
                        AppMethodBeat.o(259115);
                    }
                });
        AppMethodBeat.o(259120);
    }

    public void replaceFirstPosition(int indexToReplace, ConversationInfo data) {
        AppMethodBeat.i(259121);
        // Index 0 is always replaced in place. For any other index the sorted slot is computed
        // first: an item at 4 whose slot is 1 is removed and reinserted at 1 with a full refresh,
        // while one whose slot stays 4 is just replaced.
        if (indexToReplace != 0){
            int position = getFirstPositionConversation(data,indexToReplace);
            if (indexToReplace != position){
                mData.remove(indexToReplace);
                mData.add(position,data);
                notifyDataSetChanged();
            }else {
                mData.set(indexToReplace,data);
                notifyItemChanged(indexToReplace);
            }
        }else {
            mData.set(indexToReplace,data);
            notifyItemChanged(indexToReplace);
        }
        AppMethodBeat.o(259121);
    }

    public int getFirstPositionConversation(ConversationInfo data,int firstIndex){
        AppMethodBeat.i(259122);
        List<ConversationInfo> sortedList = null;
        int position = 0;
        if (!CollectionUtil.isEmpty(mData)){
            long startTime = System.currentTimeMillis();
            System.out.println("##$start Time :"+startTime);
            try {
                // Sorting a deep copy leaves mData and the visible rows untouched while the slot
                // is computed. A firstIndex of -1 means nothing is removed before data is inserted
                // at the front.
                sortedList = CollectionUtils.deepCopy(mData);
                if (firstIndex != -1){
                    sortedList.remove(firstIndex);
                }
                sortedList.add(0,data);
                Collections.sort(sortedList);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Any exception is only printed. A failed copy leaves sortedList null and the
                // method returns 0, while a failure after copying searches whatever the copy then
                // holds.
                e.printStackTrace();
            }
            if (!CollectionUtil.isEmpty(sortedList)){
                int size = sortedList.size();
                for (int i = 0; i < size; i++) {
                    // The match is by hashCode, so the first entry whose hash equals that of data
                    // wins; if none matches, 0 is returned.
                    if (sortedList.get(i).hashCode() == data.hashCode()){
                        AppMethodBeat.o(259122);
                        return i;
                    }
                }
            }
        }
        AppMethodBeat.o(259122);
        return position;
    }

    /**
     * 返回第一个 sort 不为 2 的会话位置，没有则返回 0
     */
    public int isShowTips() {
        AppMethodBeat.i(259123);
        if (!CollectionUtil.isEmpty(mData)){
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                if (mData.get(i).getSort()!= 2){
                    AppMethodBeat.o(259123);
                    return i;
                }
            }
        }
        AppMethodBeat.o(259123);
        return 0;
    }

    public void setGrade(List<ChatTMessageResp.ImUserClass> gradeList) {
        AppMethodBeat.i(259124);
        if (CollectionUtil.isEmpty(gradeList)||CollectionUtil.isEmpty(mData)){
            AppMethodBeat.o(259124);
            return;
        }
        boolean refresh = false;
        // For each graded user, only the first conversation whose fromUid equals the user id as a
        // string gets grade 9 and sort 0. The list is re-sorted once at the end, and only if
        // something changed.
        for (ChatTMessageResp.ImUserClass imUserClass : gradeList) {
            for (ConversationInfo d : mData) {
                if (String.valueOf(imUserClass.getUserId()).equals(d.getFromUid())){
                    refresh = true;
                    d.setGrade(9);
                    d.setSort(0);
                    break;
                }
            }
        }
        if (refresh){
            Collections.sort(mData);
        }
        AppMethodBeat.o(259124);
    }
}
