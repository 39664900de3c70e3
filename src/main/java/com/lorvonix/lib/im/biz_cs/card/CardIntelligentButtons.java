/*
 * Renders a card of text, an optional list of buttons and a resolved or not-resolved evaluation
 * area. onUpdate stores the card body in detail, which onClick and the request builder read later,
 * so clicks do nothing until a body has been bound. A selected value of 0 shows both evaluation
 * options labelled from the card's ui buttons; any other value shows the success area with the
 * matching tip. Resolved posts an evaluation at once, while not resolved opens a dialog and posts
 * only when the user submits reasons and remarks.
 */
package com.lorvonix.lib.im.biz_cs.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmBizCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.NoScrollListView;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.biz_cs.adapter.IntelligentButtonListAdapter;
import com.lorvonix.lib.im.biz_cs.api.Knowledge;
import com.lorvonix.lib.im.biz_cs.bean.IntelligentButtonsInfo;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.widget.BottomRejectDialog;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.lib.network.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class CardIntelligentButtons extends MsgCard implements View.OnClickListener {

    public final static Generator<CardIntelligentButtons> GENERATOR =
            new Generator<CardIntelligentButtons>(CardIntelligentButtons.class,
                    R.layout.im_card_intelligent_button_list) {
                @Override
                protected CardIntelligentButtons create(View view) {
                    return new CardIntelligentButtons(view);
                }
            };

    /**
     * Index values shared by the ui button items and the request: an item whose getIndex is 1
     * labels the resolved option, and clicking that option sends index 1.
     */
    private static final int SOLVE = 1;
    private static final int NOT_SOLVE = 2;


    private IntelligentButtonsInfo detail;
    private TextView mTvContent;
    private NoScrollListView mNoScrollListView;
    private IntelligentButtonListAdapter mAdapter;
    /**
     * Kept for the card's lifetime and cleared and refilled on each bind, though a new adapter is
     * still created every time.
     */
    private List<IntelligentButtonsInfo.ButtonListItem> mButtonLists = new ArrayList<>();

    //评价
    private LinearLayout mLlCommentContainer, mLlCommentSuccessContainer;
    private LinearLayout mLlResolved, mLlNotResolved;
    private TextView mTvSolved, mTvNotSolved, mTvCommentTip;
    /**
     * 0 shows the two options; any other value is matched against item indexes to pick the tip.
     */
    private int selectIndex;

    protected CardIntelligentButtons(View view) {
        super(view);
        mTvContent = view.findViewById(R.id.tv_content);
        mNoScrollListView = view.findViewById(R.id.list_view);
        mLlCommentContainer = view.findViewById(R.id.ll_comment_container);
        mLlCommentSuccessContainer = view.findViewById(R.id.ll_comment_success_container);
        mLlResolved = view.findViewById(R.id.ll_resolved);
        mLlNotResolved = view.findViewById(R.id.ll_not_resolved);
        mTvSolved = view.findViewById(R.id.tv_solved);
        mTvNotSolved = view.findViewById(R.id.tv_not_solved);
        mTvCommentTip = view.findViewById(R.id.tv_comment_tip);
        mLlResolved.setOnClickListener(this);
        mLlNotResolved.setOnClickListener(this);
    }

    @Override
    protected void onUpdate(YmmMsg msg) {
        detail = ((YmmCardMsgBody) msg.getBody()).getBodyObj();
        if (detail == null) {
            return;
        }
        mTvContent.setText(detail.getText());

        // A null or empty button list hides the list view rather than binding an empty adapter.
        if (detail.getButtonList() != null && detail.getButtonList().size() > 0) {
            mNoScrollListView.setVisibility(View.VISIBLE);
            mButtonLists.clear();
            mButtonLists.addAll(detail.getButtonList());
            mAdapter = new IntelligentButtonListAdapter(getContext(), mButtonLists, msg.getConversationId());
            mNoScrollListView.setAdapter(mAdapter);
        } else {
            mNoScrollListView.setVisibility(View.GONE);
        }

        if (detail.getUiButtons() != null && detail.getUiButtons().size() > 0) {
            selectIndex = detail.getSelected();
            if (selectIndex == 0) {
                mLlCommentContainer.setVisibility(View.VISIBLE);
                mLlCommentSuccessContainer.setVisibility(View.GONE);
                // The loop never stops early, so if two items share an index the later one's
                // content wins; indexes other than 1 and 2 are skipped.
                for (IntelligentButtonsInfo.EvaluateListItem item : detail.getUiButtons()) {
                    if (item.getIndex() == SOLVE) {
                        mTvSolved.setText(item.getContent());
                    } else if (item.getIndex() == NOT_SOLVE) {
                        mTvNotSolved.setText(item.getContent());
                    }
                }
            } else {
                mLlCommentContainer.setVisibility(View.GONE);
                mLlCommentSuccessContainer.setVisibility(View.VISIBLE);

                // Only the first item matching the selection is considered
                for (IntelligentButtonsInfo.EvaluateListItem item : detail.getUiButtons()) {
                    if (item.getIndex() == selectIndex) {
                        String tips = item.getTips();
                        // An empty tip leaves whatever text the tip view already had, and if no
                        // item matches selectIndex the tip is not touched.
                        if (!TextUtils.isEmpty(tips)) {
                            mTvCommentTip.setText(tips);
                        }
                        break;
                    }
                }
            }

        } else {
            mLlCommentContainer.setVisibility(View.GONE);
            mLlCommentSuccessContainer.setVisibility(View.GONE);
        }


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Until onUpdate binds a non-null body, a click sends nothing.
        if (detail == null) {
            return;
        }
        if (id == R.id.ll_resolved) {
            // The resolved choice carries only the index, with no reasons or remarks.
            postResolveResult(new Knowledge.EvaluateIntelligentCardRequest(), SOLVE);
        } else if (id == R.id.ll_not_resolved) {
            showBottomRejectDialog();
        }
    }

    private void postResolveResult(Knowledge.EvaluateIntelligentCardRequest request, int index) {
        // The out sequence id derived from the message id must parse as a long; otherwise
        // Long.parseLong throws NumberFormatException before anything is sent.
        request.setMsgId(Long.parseLong(MsgIdGenerator.getOutSeqId(getMsg().getMsgId())));
        // The card message's sender is sent as the service account id.
        request.setServiceAccountId(getMsg().getFrom());
        request.setIndex(index);
        request.setObjectId(detail.getTaskId());
        request.setObjectType(1);
        ServiceManager.getService(Knowledge.Service.class)
                .evaluateIntelligentCard(request)
                .enqueue(getContext(), new YmmBizCallback<BaseResponse>(getContext()) {
                    @Override
                    public void onBizSuccess(BaseResponse data) {
                    }
                });
    }


    private void showBottomRejectDialog() {
        BottomRejectDialog dialog = new BottomRejectDialog(getContext());
        dialog.setmOnSubmitClickListener(new BottomRejectDialog.BottomRejectListener() {
            @Override
            public void onSubmit(String remarks, List<Integer> reasons) {
                Knowledge.EvaluateIntelligentCardRequest request = new Knowledge.EvaluateIntelligentCardRequest();
                request.setUnresolvedReason(reasons);
                request.setContent(remarks);
                postResolveResult(request, NOT_SOLVE);
            }
        });
        dialog.show();
    }
}
