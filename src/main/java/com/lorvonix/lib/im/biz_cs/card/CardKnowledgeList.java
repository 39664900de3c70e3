/*
 * Shows a paged list of knowledge items with a refresh button that loads the next page and stores
 * it back into the message. onUpdate reads KnowledgeListInfo from the card body into the content,
 * data, nextPage and lastKnowledgeIds fields. A refresh sends nextPage and the ids of the items on
 * screen. On success it updates those same fields, rewrites the message body, persists the message
 * and refreshes the adapter. An optional transfer layout dispatches a send-message event to the
 * conversation's dispatcher.
 */
package com.lorvonix.lib.im.biz_cs.card;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmBizCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.ViewHolder;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.biz_cs.KnowledgeListAdapter;
import com.lorvonix.lib.im.biz_cs.api.Knowledge;
import com.lorvonix.lib.im.biz_cs.bean.KnowledgeListInfo;
import com.lorvonix.lib.im.biz_cs.bean.TransferToServiceInfo;
import com.lorvonix.lib.im.biz_cs.widget.TransferToCsLayout;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.lib.network.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Message card holder created by GENERATOR from the im_card_knowledge_list layout; it only handles
 * clicks on the refresh button.
 */
public class CardKnowledgeList extends MsgCard implements View.OnClickListener {

    private RecyclerView knowledgeList;
    private View refreshBtn;
    private TransferToCsLayout transferToCsLayout;

    /**
     * Page number for the next refresh; zero or negative means no more pages, and the refresh
     * button then only shows a toast.
     */
    private long nextPage;

    private View titleArea;

    private List<KnowledgeListInfo.KnowledgeItem> data;

    private KnowledgeListAdapter listAdapter;

    /**
     * Bound list info object; a refresh mutates this same instance and writes it back to the
     * message body.
     */
    private KnowledgeListInfo content;

    //上一页知识列表所有知识id
    private List<Long> lastKnowledgeIds = new ArrayList<>();


    protected CardKnowledgeList(View itemView) {
        super(itemView);
        transferToCsLayout = (TransferToCsLayout) itemView.findViewById(R.id.transform_cs);
        knowledgeList = (RecyclerView) itemView.findViewById(R.id.knowledge_list);
        refreshBtn = itemView.findViewById(R.id.refresh_btn);
        titleArea = itemView.findViewById(R.id.knowledge_list_title);
        refreshBtn.setOnClickListener(this);
        listAdapter = new KnowledgeListAdapter(itemView.getContext());
    }

    @Override
    protected void onUpdate(YmmMsg msg) {
        YmmCardMsgBody body = (YmmCardMsgBody) msg.getBody();

        // The id list is cleared before refilling, so it only holds ids of the items now on
        // screen; a null list leaves it empty.
        content = (KnowledgeListInfo) body.getBodyObj();
        nextPage = content.getNextPageNo();
        data = content.getKnowledgeList();
        lastKnowledgeIds.clear();
        if (data != null) {
            for (KnowledgeListInfo.KnowledgeItem item : data) {
                lastKnowledgeIds.add(item.getKnowledgeId());
            }
        }


        //如果不显示头部，titleArea置空显示
        if (!content.isShowHeader()) {
            // Header visibility is set in both branches, so a recycled holder does not keep the
            // previous message's state.
            titleArea.setVisibility(View.GONE);
        } else {
            titleArea.setVisibility(View.VISIBLE);
        }

        // The conversation id is passed to the adapter before the data, and a fresh layout manager
        // is attached on each bind.
        listAdapter.setConversationId(msg.getConversationId());
        listAdapter.setData(data);
        knowledgeList.setLayoutManager(new LinearLayoutManager(getContext()));
        knowledgeList.setAdapter(listAdapter);

        //转客服信息
        TransferToServiceInfo transService = content.getTransService();
        // The transfer layout is shown only when transService is present; otherwise it is hidden.
        if (transService != null) {
            transferToCsLayout.setVisibility(View.VISIBLE);
            // The tap callback builds a send event with fixed text, flags and an operate sequence
            // id from this message's id. It dispatches the event to the dispatcher for this
            // message's conversation.
            transferToCsLayout.fillData(transService, () -> {
                ImEventDispatcher.SendCsMessageEvent event = new ImEventDispatcher.SendCsMessageEvent();
                event.setContent("转接人工客服");
                event.setAppSend(1);
                event.setTransServiceType(3);
                event.setOperateOutSeqId(MsgIdGenerator.getOutSeqId(msg.getMsgId()));
                ImEventDispatcher.INSTANCE.getDispatcher(msg.getConversationId()).dispatchSendCsMessage(event);
                return null;
            });
        } else {
            transferToCsLayout.setVisibility(View.GONE);
        }
    }

    public static final Generator<CardKnowledgeList> GENERATOR = new Generator<CardKnowledgeList>(CardKnowledgeList.class,
            R.layout.im_card_knowledge_list) {
        @Override
        protected ViewHolder create(View itemView) {
            return createCard(itemView);
        }

        protected CardKnowledgeList createCard(View itemView) {
            return new CardKnowledgeList(itemView);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refresh_btn) {
            // For example, nextPage 0 or -1 shows the toast and sends nothing; nextPage 2 requests
            // page 2 and excludes the ids currently shown.
            if (nextPage <= 0) {
                ToastUtil.showToast(getContext(), R.string.cs_intelligent_tips_no_more_to_switch);
            } else {
                Knowledge.RefreshKnowledgeRequest request = new Knowledge.RefreshKnowledgeRequest(nextPage, lastKnowledgeIds);
                ServiceManager.getService(Knowledge.Service.class)
                        .refreshKnowledgeList(request)
                        .enqueue(getContext(), new YmmBizCallback<Knowledge.RefreshListResponse>(getContext()) {
                            @Override
                            public void onBizSuccess(Knowledge.RefreshListResponse response) {
                                // The response replaces the page pointer and items, so the next
                                // tap continues from the page the server returned.
                                nextPage = response.getNextPageNo();
                                data = response.getKnowledgeList();

                                //持久化消息数据，并刷新列表
                                YmmCardMsgBody body = (YmmCardMsgBody) getMsg().getBody();
                                // The bound KnowledgeListInfo is updated and written back to the
                                // message body, both as an object and as JSON, and then stored with
                                // updateMessage, so a later rebind shows this page. transService
                                // is kept, so a rebind from this body still shows the transfer
                                // layout.
                                KnowledgeListInfo info = content;
                                info.setKnowledgeList(data);
                                lastKnowledgeIds.clear();
                                if (data != null) {
                                    for (KnowledgeListInfo.KnowledgeItem item : data) {
                                        lastKnowledgeIds.add(item.getKnowledgeId());
                                    }
                                }
                                info.setNextPageNo(nextPage);
                                body.setBodyObj(info);
                                // The JSON content is rewritten next to the object, so both forms
                                // of the body carry the new page before updateMessage stores it.
                                body.setContent(new Gson().toJson(info, KnowledgeListInfo.class));
                                IMManager.INSTANCE.updateMessage(getMsg().getConversationId(), getMsg());

                                listAdapter.setData(data);
                                // The notify is posted to the refresh button's message queue, so
                                // it runs on the UI thread after this callback returns.
                                refreshBtn.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
            }
        }
    }
}
