/*
 * Shows knowledge items as tappable RecyclerView rows. Tapping a row sends the item's title and
 * knowledge id as a customer-service message through the dispatcher for the set conversation, then
 * records a tap statistic. The context comes in the constructor, and setConversationId and setData
 * supply the two fields that the click handler reads at tap time.
 */
package com.lorvonix.lib.im.biz_cs;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.biz_cs.bean.KnowledgeListInfo;
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher;
import com.lorvonix.lib.im.ui.easeui.R;

import java.util.List;

public class KnowledgeListAdapter extends RecyclerView.Adapter<KnowledgeListAdapter.ViewHolder> {
    private Context mContext;
    private List<KnowledgeListInfo.KnowledgeItem> data;
    private String conversationId;

    public KnowledgeListAdapter(Context context) {
        mContext = context;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Replaces the list reference without notifying the adapter, so the caller chooses when rows
     * rebind.
     */
    public void setData(List<KnowledgeListInfo.KnowledgeItem> list) {
        data = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppMethodBeat.i(258110);
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.im_card_knowledge_list_item, null));
        AppMethodBeat.o(258110);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        AppMethodBeat.i(258111);

        // The listener captures the bound position and looks the item up in data when tapped, so
        // the dispatched title and id come from whatever list data holds at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(258108);
                ImEventDispatcher.SendCsMessageEvent event = new ImEventDispatcher.SendCsMessageEvent();
                event.setContent(data.get(position).getTitle());
                event.setKnowledgeId(data.get(position).getKnowledgeId());
                // The message goes to the dispatcher looked up for the current conversationId,
                // which is read when the tap happens rather than when the row was bound.
                ImEventDispatcher.INSTANCE.getDispatcher(conversationId).dispatchSendCsMessage(event);
                StatsTracker.statsTap("onlineSession-window", "knowledge_item_click",
                        new Pair<String, Object>("knowledge_id", Long.valueOf(data.get(position).getKnowledgeId())));

                AppMethodBeat.o(258108);
            }
        });
        holder.title.setText(data.get(position).getTitle());
        // Only row 0 hides its divider. Every other row shows it.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            // The explicit VISIBLE branch matters because holders are recycled: a holder that once
            // showed row 0 would otherwise keep its divider hidden at other positions.
            holder.divider.setVisibility(View.VISIBLE);
        }
        AppMethodBeat.o(258111);
    }

    @Override
    public int getItemCount() {
        AppMethodBeat.i(258112);
        // A null list counts as empty, so no row is bound before setData supplies one.
        int itemNum = data == null ? 0 : data.size();
        AppMethodBeat.o(258112);
        return itemNum;
    }

    final class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            AppMethodBeat.i(258109);
            title = itemView.findViewById(R.id.knowledge_item_title);
            divider = itemView.findViewById(R.id.divider_line);
            AppMethodBeat.o(258109);
        }

    }
}
