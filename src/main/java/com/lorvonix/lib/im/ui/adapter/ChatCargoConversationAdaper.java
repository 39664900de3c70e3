/*
 * Adapts a list of ConversationInfo for a RecyclerView. Both the layout choice and the row binding
 * are handed to the ChatCargoMsgContract.View it was built with, and replaceFirstPosition can move
 * an updated conversation to the top of the list.
 */
package com.lorvonix.lib.im.ui.adapter;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.im.ui.cargo.messagelist.ChatCargoMsgContract;
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;
import com.lorvonix.lib.ui.recyclerview.adapter.DefaultRecyclerAdapter;
import com.lorvonix.lib.ui.recyclerview.adapter.RecyclerViewHolder;

import java.util.List;

public class ChatCargoConversationAdaper extends DefaultRecyclerAdapter<ConversationInfo> {
    private final ChatCargoMsgContract.View view;

    public ChatCargoConversationAdaper(Context context, List<ConversationInfo> today, final ChatCargoMsgContract.View view) {
        super(today, context);
        this.view = view;
    }

    @Override
    public int getItemLayoutId(int position) {
        AppMethodBeat.i(259111);
        int itemLayoutId = view.getItemLayoutId(position);
        AppMethodBeat.o(259111);
        return itemLayoutId;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, ConversationInfo data) {
        AppMethodBeat.i(259112);
        view.bindData(holder, position, data);
        AppMethodBeat.o(259112);
    }

    public void replaceFirstPosition(int indexToReplace, ConversationInfo data) {
        AppMethodBeat.i(259113);
        // A nonzero index moves the item to the top. For example, with index 3 the item is removed
        // and data goes in at 0, so old rows 0 to 2 shift to 1 to 3; the range change then rebinds
        // positions 0 to 2 so their contents refresh after the move animation.
        if (indexToReplace != 0){
            mData.remove(indexToReplace);
            mData.add(0,data);
            notifyItemMoved(indexToReplace,0);
            notifyItemRangeChanged(0,indexToReplace);
        }else {
            mData.set(indexToReplace,data);
            notifyItemChanged(indexToReplace);
        }
        AppMethodBeat.o(259113);
    }
}
