package com.lorvonix.lib.im.ui.messagelist;

import com.lorvonix.lib.ui.recyclerview.adapter.RecyclerViewHolder;

/**
 * View side of the conversation list: the row layout and the binding of plain and BBS rows.
 */
public interface ChatMessageContract {
    interface View {
        int getItemLayoutId(int viewType);

        // 普通会话
        void bindNoneData(RecyclerViewHolder holder, int position, ConversationInfo conversation);

        // 论坛会话
        void bindBBSData(RecyclerViewHolder holder, int position, ConversationInfo conversation);
    }
}
