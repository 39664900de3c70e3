/*
 * Backs a list of intelligent reply buttons, each shown as one text view whose click acts by
 * button type. A task or textButton sends a customer-service message to the conversation's
 * dispatcher, a url routes to and starts an activity, and a command with the selectOrder type
 * opens the extension panel. The list is handed to the base adapter at construction, and getView
 * reads items back through getItem. Any other type, or another command type, does nothing on
 * click.
 */
package com.lorvonix.lib.im.biz_cs.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.adapter.CommonAdapter;
import com.lorvonix.lib.im.biz_cs.bean.IntelligentButtonsInfo;
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.scheme.Router;

import java.util.List;

public class IntelligentButtonListAdapter extends CommonAdapter<IntelligentButtonsInfo.ButtonListItem> {
    private Context mContext;
    private String conversationId;
    private static final String BUTTON_TYPE_TASK = "task";
    private static final String BUTTON_TYPE_TEXT_BUTTON = "textButton";
    private static final String BUTTON_TYPE_URL = "url";
    private static final String BUTTON_TYPE_COMMAND = "command";

    public IntelligentButtonListAdapter(Context context, List<IntelligentButtonsInfo.ButtonListItem> data, String conversationId) {
        AppMethodBeat.i(258127);
        mContext = context;
        this.conversationId = conversationId;
        // The conversation id is fixed here, so every button in this list dispatches to the same
        // conversation.
        loadData(data);
        AppMethodBeat.o(258127);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppMethodBeat.i(258128);
        ViewHolder viewHolder;
        // Only a fresh row is inflated and has its view found; a recycled row brings its holder
        // back through the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_intelligent_button, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvTaskName = convertView.findViewById(R.id.tv_taskName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final IntelligentButtonsInfo.ButtonListItem data = getItem(position);
        viewHolder.mTvTaskName.setText(data.getButtonName());
        // The listener is set on every call, replacing the one from the item a recycled row showed
        // before.
        viewHolder.mTvTaskName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(258126);
                // Types compare case-sensitively with equals; the first matching branch runs and
                // the rest are skipped.
                if (data.getButtonType().equals(BUTTON_TYPE_TASK)) {
                    ImEventDispatcher.SendCsMessageEvent event = new ImEventDispatcher.SendCsMessageEvent();
                    // A task carries its id and name along with the reply text, while a textButton
                    // sends the reply text alone.
                    event.setTaskId(data.getContent().getTaskId());
                    event.setTaskName(data.getContent().getTaskName());
                    event.setContent(data.getContent().getReplyText());
                    ImEventDispatcher.INSTANCE.getDispatcher(conversationId).dispatchSendCsMessage(event);
                } else if (data.getButtonType().equals(BUTTON_TYPE_TEXT_BUTTON)) {
                    ImEventDispatcher.SendCsMessageEvent event = new ImEventDispatcher.SendCsMessageEvent();
                    event.setContent(data.getContent().getReplyText());
                    ImEventDispatcher.INSTANCE.getDispatcher(conversationId).dispatchSendCsMessage(event);
                } else if (data.getButtonType().equals(BUTTON_TYPE_URL)) {
                    // The url is parsed into a Uri and resolved by Router into an intent started
                    // from the adapter's context.
                    mContext.startActivity(Router.route(mContext, Uri.parse(data.getContent().getUrl())));
                } else if (data.getButtonType().equals(BUTTON_TYPE_COMMAND)) {
                    if (data.getContent().getCommandType().equals("selectOrder")) {
                        ImEventDispatcher.INSTANCE.getDispatcher(conversationId)
                                .dispatchOpenExtensionPanel(new ImEventDispatcher.LaunchExtendPanelEvent(1));
                    }
                }
                AppMethodBeat.o(258126);
            }
        });
        AppMethodBeat.o(258128);
        return convertView;
    }

    private class ViewHolder {
        private TextView mTvTaskName;
    }
}
