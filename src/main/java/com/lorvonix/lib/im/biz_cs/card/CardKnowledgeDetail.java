/*
 * Renders a customer-service knowledge card: an HTML summary with tappable links, an optional list
 * of related knowledge, and a resolved / not-resolved feedback area. onUpdate reads the
 * KnowledgeDetailInfo carried in the message body into the shared detail field, and the click
 * handlers later read that same field. A resolved tap sends a resolve request at once. A
 * not-resolved tap first opens a reason dialog, and the request is only sent on submit. Both paths
 * go through postResolveResult, which fills in the knowledge id and the sender id.
 */
package com.lorvonix.lib.im.biz_cs.card;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmBizCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.ViewHolder;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.biz_cs.KnowledgeDetailDialog;
import com.lorvonix.lib.im.biz_cs.MBWebViewDialog;
import com.lorvonix.lib.im.biz_cs.RelationKnowledgeListAdapter;
import com.lorvonix.lib.im.biz_cs.api.Knowledge;
import com.lorvonix.lib.im.biz_cs.bean.KnowledgeDetailInfo;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.widget.BottomRejectDialog;
import com.lorvonix.lib.im.util.IMDateUtil;
import com.lorvonix.lib.im.util.SystemTool;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.lib.log.statistics.Ymmlog;
import com.lorvonix.lib.network.core.ServiceManager;
import com.lorvonix.widget.v2.listener.ClickableSpanListener;
import com.lorvonix.widget.v2.utils.RichTextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message card view holder; GENERATOR creates it from the im_card_knowledge_detail layout, and the
 * holder is its own click listener for the three action buttons.
 */
public class CardKnowledgeDetail extends MsgCard implements View.OnClickListener {
    private final static String TAG = "CardKnowledgeDetail";

    /**
     * Feedback codes: they are sent as the first ResolveRequest argument and matched against
     * ButtonItem.getIndex() to pick which label goes on which button.
     */
    private final static int SOLVE = 1;
    private final static int NOT_SOLVE = 2;

    private TextView tvResume;
    private TextView tvCommentTip;
    private View btnResolved;
    private View btnNotResolved;
    private TextView mTvSolved;
    private TextView mTvNotSolved;
    private Button mBtnShowWhole;
    private View commentContainer;
    private View commentSuccessContainer;
    private KnowledgeDetailDialog knowledgeDetailDialog;
    private LinearLayout llRelationKnowledgeList;
    private RecyclerView rvRelationKnowledgeList;
    private RelationKnowledgeListAdapter adapter;

    private KnowledgeDetailInfo detail;
    /**
     * Choice already recorded in detail.getSelected(); 0 means no choice yet, and any other value
     * selects the matching button's tip.
     */
    private int selectIndex;

    protected CardKnowledgeDetail(View itemView) {
        super(itemView);
        tvResume = (TextView) itemView.findViewById(R.id.knowledge_resume);
        tvCommentTip = (TextView) itemView.findViewById(R.id.comment_tip);
        btnResolved = itemView.findViewById(R.id.btn_resolved);
        btnNotResolved = itemView.findViewById(R.id.btn_not_resolved);
        mTvSolved = (TextView) itemView.findViewById(R.id.tv_solved);
        mTvNotSolved = (TextView) itemView.findViewById(R.id.tv_not_solved);
        mBtnShowWhole = (Button) itemView.findViewById(R.id.btn_show_more_detail);
        commentContainer = itemView.findViewById(R.id.comment_container);
        commentSuccessContainer = itemView.findViewById(R.id.comment_success_container);
        llRelationKnowledgeList = (LinearLayout) findViewById(R.id.ll_relationKnowledgeList);
        rvRelationKnowledgeList = (RecyclerView) findViewById(R.id.rv_relationKnowledgeList);

        btnResolved.setOnClickListener(this);
        btnNotResolved.setOnClickListener(this);
        mBtnShowWhole.setOnClickListener(this);

        // One dialog and one adapter are created per holder and reused across every message bound
        // to it.
        knowledgeDetailDialog = new KnowledgeDetailDialog();
        adapter = new RelationKnowledgeListAdapter(getContext());
    }

    /**
     * Returns the visible text of the link whose URL equals targetURL, used as the tracked title.
     * For "<a href='u'>Help</a>" with target "u" the URLSpan covers "Help", so "Help" is returned.
     * If several spans share the URL, the loop keeps the last one. Returns "" when nothing matches
     * or parsing throws; the exception message is only logged.
     */
    private String getLinkTitle(String textContent, String targetURL) {
        String title = "";
        try {
            Spanned spanned = Html.fromHtml(textContent);
            SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
            int length = spanned.length();
            URLSpan[] urlSpans = ssb.getSpans(0, length, URLSpan.class);
            if (urlSpans != null && urlSpans.length > 0) {
                for (URLSpan span : urlSpans) {
                    int start = ssb.getSpanStart(span);
                    int end = ssb.getSpanEnd(span);
                    if (span.getURL().equals(targetURL)) {
                        title = ssb.subSequence(start, end).toString();
                    }
                }
            }
        } catch (Exception e) {
            Ymmlog.i(TAG, e.getMessage());
        }
        return title;
    }

    @Override
    protected void onUpdate(YmmMsg msg) {
        YmmCardMsgBody body = (YmmCardMsgBody) msg.getBody();
        detail = (KnowledgeDetailInfo) body.getBodyObj();
        // The listener turns each link tap into an optional tracking event plus opening the URL,
        // and its draw-state hook styles every link.
        Spanned spanned = RichTextUtil.parseHtml(detail.getResume(), tvResume, new ClickableSpanListener() {
            @Override
            public void onUrlClick(View widget, String url) {
                // link clicks are only tracked for customer service accounts
                if (msg.getFrom().equals("600608457610864272")
                        || msg.getFrom().equals("9289918188")
                        || msg.getFrom().equals("215842931")) {
                    Ymmlog.i(TAG, "customer_service click: " + url);
                    // The tap event fires only when the sender id equals one of the three fixed
                    // ids above. Its fields come from the account service, the summary HTML and
                    // the click URL.
                    StatsTracker.statsTap("onlineSession-window", "click_article_detail_link", () -> {
                        Map<String, Object> map = new HashMap<>();
                        map.put("user_id", ApiManager.getImpl(AccountService.class).getUserId());
                        map.put("title", getLinkTitle(detail.getResume(), url));
                        // Role is reported as 1 on the driver client and 2 otherwise.
                        map.put("role", ClientUtil.isDriverClient() ? 1 : 2);
                        map.put("Jump_link", url);
                        // Click time is formatted as "yyyy-MM-dd HH:mm:ss" from the current epoch
                        // millis.
                        map.put("Click_time", IMDateUtil.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                        map.put("question_title", detail.getTitle());
                        map.put("telephone", ApiManager.getImpl(AccountService.class).getUserTelephone());
                        return map;
                    });

                }
                // Runs for every sender, so the URL opens whether or not the tap was tracked.
                SystemTool.openUrl(getContext(), url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link text gets a fixed orange color and no underline, overriding the default
                // span styling.
                ds.setColor(Color.parseColor("#F25400"));
                ds.setUnderlineText(false);
            }
        });
        // LinkMovementMethod is needed for the URL spans to receive touches; without it,
        // onUrlClick never fires.
        tvResume.setMovementMethod(LinkMovementMethod.getInstance());
        tvResume.setText(spanned);


        //相关式知识
        List<KnowledgeDetailInfo.RelationKnowledgeItem> relationKnowledgeList = detail.getRelationKnowledgeList();
        // A null or empty related-knowledge list hides the whole section, so a recycled holder
        // never shows another message's list.
        if (relationKnowledgeList != null && relationKnowledgeList.size() > 0) {
            llRelationKnowledgeList.setVisibility(View.VISIBLE);

            adapter.setConversationId(msg.getConversationId());
            adapter.setData(relationKnowledgeList);

            // A new LinearLayoutManager and the same adapter are reattached on every bind with
            // related items.
            rvRelationKnowledgeList.setLayoutManager(new LinearLayoutManager(getContext()));
            rvRelationKnowledgeList.setAdapter(adapter);

        } else {
            llRelationKnowledgeList.setVisibility(View.GONE);
        }


        // 根据button动态显示文字
        if (detail.getUiButtons() != null && detail.getUiButtons().size() > 0) {
            selectIndex = detail.getSelected();
            // A non-zero selection swaps the buttons for the success area and shows the tip of the
            // button whose index matches. If no button matches or its tip is empty, tvCommentTip
            // keeps its current text.
            if (selectIndex != 0) {
                commentContainer.setVisibility(View.GONE);
                commentSuccessContainer.setVisibility(View.VISIBLE);
                for (KnowledgeDetailInfo.ButtonItem item : detail.getUiButtons()) {
                    if (item.getIndex() == selectIndex) {
                        String tip = item.getTips();
                        if (!TextUtils.isEmpty(tip)) {
                            tvCommentTip.setText(tip);
                        }
                        break;
                    }
                }
            } else {
                commentContainer.setVisibility(View.VISIBLE);
                commentSuccessContainer.setVisibility(View.GONE);
                // With no choice yet, the button labels come from the data. For buttons
                // [{1,"Yes"},{2,"No"}], mTvSolved shows "Yes" and mTvNotSolved shows "No"; any
                // other index is ignored.
                for (KnowledgeDetailInfo.ButtonItem item : detail.getUiButtons()) {
                    if (item.getIndex() == SOLVE) {
                        mTvSolved.setText(item.getContent());
                    } else if (item.getIndex() == NOT_SOLVE) {
                        mTvNotSolved.setText(item.getContent());
                    }
                }
            }
        } else {
            // Without uiButtons both feedback areas are hidden, so the buttons cannot be tapped.
            commentContainer.setVisibility(View.GONE);
            commentSuccessContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Ties this card class to its layout; create delegates to createCard, which builds the holder
     * from the inflated view.
     */
    public static final Generator<CardKnowledgeDetail> GENERATOR = new Generator<CardKnowledgeDetail>(CardKnowledgeDetail.class,
            R.layout.im_card_knowledge_detail) {
        @Override
        protected ViewHolder create(View itemView) {
            return createCard(itemView);
        }

        protected CardKnowledgeDetail createCard(View itemView) {
            return new CardKnowledgeDetail(itemView);
        }
    };

    /**
     * Dispatches on the clicked view id. Each branch reads detail, so it relies on onUpdate having
     * run first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_resolved) {
            // The request's sequence id is derived from the bound message id through
            // MsgIdGenerator.
            Knowledge.ResolveRequest request = new Knowledge.ResolveRequest(SOLVE, MsgIdGenerator.getOutSeqId(getMsg().getMsgId()));
            postResolveResult(request);
            // The tracking event carries only the knowledge id and is sent right after the request
            // is queued.
            StatsTracker.statsTap("onlineSession-window", "resolved_btn_click", () -> {
                Map<String, Object> params = new HashMap<>();
                params.put("knowledge_id", detail.getKnowledgeId());
                return params;
            });
        } else if (v.getId() == R.id.btn_not_resolved) {
            // The dialog only opens here; the not-resolved request is sent from its submit
            // callback. The tap event below is sent even if the dialog is dismissed without
            // submitting.
            showBottomRejectDialog();
            StatsTracker.statsTap("onlineSession-window", "not_resolved_btn_click", () -> {
                Map<String, Object> params = new HashMap<>();
                params.put("knowledge_id", detail.getKnowledgeId());
                return params;
            });
        } else if (v.getId() == R.id.btn_show_more_detail) {
            // With no link, the full content is shown in the native KnowledgeDetailDialog;
            // otherwise the link loads in a web dialog. The context is cast to FragmentActivity
            // for that dialog's fragment manager.
            if (TextUtils.isEmpty(detail.getLink())) {
                knowledgeDetailDialog.showKnowledgeDetailDialog(getContext(), detail.getContent());
            } else {
                FragmentActivity activity = (FragmentActivity) getContext();
                MBWebViewDialog mBWebViewDialog = new MBWebViewDialog(detail.getLink());
                mBWebViewDialog.show(activity.getSupportFragmentManager(), "mbWebViewFragment");
            }
        }
    }

    /**
     * Completes a request built by either button path. When detail is null, the knowledge id and
     * service account id are left unset. The success callback has an empty body, so this card's
     * views are not changed by the response.
     */
    private void postResolveResult(Knowledge.ResolveRequest request) {
        if (detail != null) {
            request.knowledgeId = detail.getKnowledgeId();
            request.serviceAccountId = getMsg().getFrom();
        }
        ServiceManager.getService(Knowledge.Service.class)
                .clickResolve(request)
                .enqueue(getContext(), new YmmBizCallback<BaseResponse>(getContext()) {
                    @Override
                    public void onBizSuccess(BaseResponse response) {

                    }
                });
    }

    /**
     * 未解决，展示bottomReject
     */
    private void showBottomRejectDialog() {
        BottomRejectDialog bottomRejectDialog = new BottomRejectDialog(getContext());
        bottomRejectDialog.setmOnSubmitClickListener(new BottomRejectDialog.BottomRejectListener() {
            @Override
            public void onSubmit(String content, List<Integer> unresolvedReason) {
                // Builds the NOT_SOLVE request with the reason codes and the free text from the
                // dialog, then sends it through the shared path.
                Knowledge.ResolveRequest request = new Knowledge.ResolveRequest(NOT_SOLVE, MsgIdGenerator.getOutSeqId(getMsg().getMsgId()));
                request.unresolvedReason = unresolvedReason;
                request.content = content;
                postResolveResult(request);
            }
        });
        bottomRejectDialog.show();
    }
}
