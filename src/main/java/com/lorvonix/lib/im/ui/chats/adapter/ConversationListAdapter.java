/*
 * Binds ConversationInfo items into the swipeable row layout. Taps go to one listener with the
 * row's current position and item, and the listener tells the controls apart by view id. getItemId
 * builds an id from the conversation type and the peer uid. RecyclerView uses it only if stable
 * ids are enabled on the adapter.
 */
package com.lorvonix.lib.im.ui.chats.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lorvonix.lib.commonbusiness.ymmbase.config.UrlReaderAdapter;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;
import com.lorvonix.lib.im.ui.widget.SwipeItemLayout;
import com.lorvonix.lib.im.util.TimeUtils;
import com.lorvonix.lib.loader.ImageLoader;
import com.lorvonix.lib.ui.recyclerview.adapter.DefaultRecyclerAdapter;
import com.lorvonix.lib.ui.recyclerview.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * Rows of the inbox: peer, last message, time and unread badge, with mark-read and delete behind a
 * swipe. Every control reports to one OnItemClickListener, which tells them apart by view id.
 */
public class ConversationListAdapter extends DefaultRecyclerAdapter<ConversationInfo> {

    /**
     * Required: each click calls it without a null check.
     */
    private final OnItemClickListener mListener;

    public ConversationListAdapter(List<ConversationInfo> data, Context context, OnItemClickListener listener) {
        super(data, context);
        this.mListener = listener;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Stable per peer and conversation type, so a row keeps its id when it moves.
     */
    @Override
    public long getItemId(int position) {
        ConversationInfo item = getItem(position);
        // The type fills bits 48 and up, and the uid's hash is XORed into the low bits. A null uid
        // adds 0. For example, type 1 with a hash of 5 gives 0x0001000000000005.
        return ((long) item.getConversationType() << 48) ^ (item.getFromUid() == null ? 0 : item.getFromUid().hashCode());
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.im_conversation_list_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, ConversationInfo item) {
        ImageLoader.with(mContext).load(UrlReaderAdapter.get().getImageUrl(item.getFromUavatar()))
                .placeHolder(R.drawable.ic_default_pic_avatar).round(3).centerCrop().into(holder.getImageView(R.id.iv_avatar));
        // A non-empty memo name wins over the peer's own name.
        holder.setText(R.id.tv_name, TextUtils.isEmpty(item.getMemoName()) ? item.getFromUname() : item.getMemoName());
        holder.setText(R.id.tv_time, TimeUtils.getDateString(item.getLastMessageSendTimestamp()));
        holder.setText(R.id.tv_message, item.getContent());
        holder.getView(R.id.badge).setVisibility(item.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 read "99+", so 150 shows "99+" and 7 shows "7". The text is set even
        // when the badge is hidden at 0.
        holder.setText(R.id.badge, item.getUnReadCount() > 99 ? "99+" : String.valueOf(item.getUnReadCount()));
        // 没有未读时不显示标为已读
        holder.getView(R.id.btn_mark_read).setVisibility(item.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
        View.OnClickListener click = v -> {
            // The position is read at click time, not bind time, because rows can move after
            // binding. A removed row reports -1, which the range check rejects.
            int pos = holder.getAdapterPosition();
            if (pos >= 0 && pos < getItemCount()) {
                mListener.onItemClick(v, pos, getItem(pos));
            }
        };
        // The same listener goes on all four controls.
        holder.getView(R.id.swipe_context).setOnClickListener(click);
        holder.getView(R.id.btn_mark_read).setOnClickListener(click);
        holder.getView(R.id.btn_del).setOnClickListener(click);
        holder.getView(R.id.iv_voice).setOnClickListener(click);
        ((SwipeItemLayout) holder.itemView).reset();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }
}
