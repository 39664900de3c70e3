/*
 * Displays related knowledge titles as rows. Tapping a title records a tap statistic and then
 * sends the title and knowledge id as a customer-service message to the dispatcher for the current
 * conversation. The context is given at construction, and the conversation id and list are set
 * afterwards. The list may stay null, which shows no rows.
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
import com.lorvonix.lib.im.biz_cs.bean.KnowledgeDetailInfo;
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher;
import com.lorvonix.lib.im.ui.easeui.R;

import java.util.List;

public class RelationKnowledgeListAdapter extends RecyclerView.Adapter<RelationKnowledgeListAdapter.ViewHolder> {
    private List<KnowledgeDetailInfo.RelationKnowledgeItem> data;
    private Context context;
    private String conversationId;

    public RelationKnowledgeListAdapter(Context context) {
        this.context = context;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Stores the caller's list reference as is and does not notify the adapter, so a refresh is
     * left to the caller.
     */
    public void setData(List<KnowledgeDetailInfo.RelationKnowledgeItem> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppMethodBeat.i(258117);
        ViewHolder viewHolder = new ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.im_chat_cs_relation_knowledge_item, null)
        );
        AppMethodBeat.o(258117);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppMethodBeat.i(258118);
        // The item is fetched once at bind time and captured by the listener, so a tap reports the
        // item this row was bound to even if the list later changes.
        final KnowledgeDetailInfo.RelationKnowledgeItem relationKnowledgeItem = data.get(position);
        holder.item.setText(relationKnowledgeItem.getTitle());
        // The listener sits on the title view rather than the whole row, so only taps on the text
        // send a message.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(258115);
                // Logs the tap under the contingency_question_click event before dispatching, with
                // the id boxed into a Long for the Pair.
                StatsTracker.statsTap("onlineSession-window", "contingency_question_click",
                        new Pair<String, Object>("knowledgeId", Long.valueOf(relationKnowledgeItem.getKnowledgeId())));
                ImEventDispatcher.SendCsMessageEvent event = new ImEventDispatcher.SendCsMessageEvent();
                event.setContent(relationKnowledgeItem.getTitle());
                event.setKnowledgeId(relationKnowledgeItem.getKnowledgeId());
                ImEventDispatcher.INSTANCE.getDispatcher(conversationId).dispatchSendCsMessage(event);
                AppMethodBeat.o(258115);
            }
        });
        AppMethodBeat.o(258118);
    }

    @Override
    public int getItemCount() {
        AppMethodBeat.i(258119);
        int itemNum = data == null ? 0 : data.size();
        AppMethodBeat.o(258119);
        return itemNum;
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        TextView item;

        public ViewHolder(View itemView) {
            super(itemView);
            AppMethodBeat.i(258116);
            item = itemView.findViewById(R.id.tv_cs_relation_knowledge_item_title);
            AppMethodBeat.o(258116);
        }
    }
}
