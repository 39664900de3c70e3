/*
 * Binds a chat card from a TradeInfo parsed into a generic card body, showing route, goods,
 * waybill number, creation time and a role-specific auto message, each hidden when empty or zero.
 * onUpdate fills these views, chooses grey or normal styling, asks for a fresh grey status when
 * active, and installs a bubble listener. That listener verifies an order with the server before
 * routing, or opens a cargo page directly. The message id stored as the view tag lets the late
 * grey-status callback ignore a view that has since been rebound.
 */
package com.lorvonix.lib.im.biz_trade.card;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmSilentCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.commonbusiness.ymmbase.util.LifecycleUtils;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.api.ImMessageService;
import com.lorvonix.lib.im.base.bean.YmmCargoOrderCardInnerBean;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.base.util.EnvironmentUtil;
import com.lorvonix.lib.im.base.util.StringUtil;
import com.lorvonix.lib.im.bean.IMOrderCardVerifyRequest;
import com.lorvonix.lib.im.bean.IMOrderCardVerifyResponse;
import com.lorvonix.lib.im.biz_trade.bean.TradeInfo;
import com.lorvonix.lib.im.router.TradeUriKt;
import com.lorvonix.lib.im.trade.data.TradeInfoFormatter;
import com.lorvonix.lib.im.ui.chat.util.CargoGrayUtil;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.lib.network.core.ServiceManager;

public class CardTradeNew extends MsgCard {
    /**
     * Links this class to the same layout as the older trade card; create wraps each inflated
     * view.
     */
    public static final Generator<CardTradeNew> GENERATOR = new Generator<CardTradeNew>(CardTradeNew.class, R.layout.im_card_trade_order) {
        @Override
        protected CardTradeNew create(View view) {
            return new CardTradeNew(view);
        }
    };

    private TextView mDescText;
    private TextView routeTv;
    private TextView goodsTv;
    private TextView mTvOrderNumber;
    private TextView mTvTime;
    private long goodsId;
    /**
     * These ids are read when the bubble is tapped, so they always reflect the latest successful
     * bind.
     */
    private long orderId;

    protected CardTradeNew(View view) {
        super(view);
        mDescText = findViewById(R.id.desc);
        routeTv = findViewById(R.id.tv_route);
        goodsTv = findViewById(R.id.tv_goods);
        mTvOrderNumber = findViewById(R.id.tv_orderNumber);
        mTvTime = findViewById(R.id.tv_time);
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        YmmCardMsgBody cardMsgBody = (YmmCardMsgBody) msg.getBody();
        // With no parsed TradeInfo the method returns before touching any view, so the tag, texts
        // and listener stay as last set.
        TradeInfo bodyObj = (TradeInfo) cardMsgBody.getBodyObj();
        if (bodyObj == null) {
            return;
        }
        getView().setTag(msg.getMsgId());
        goodsId = bodyObj.getCargoId();
        orderId = bodyObj.getOrderId();
        // An empty route or goods string collapses its row instead of showing a blank line.
        if (TextUtils.isEmpty(bodyObj.getRoute())) {
            routeTv.setVisibility(View.GONE);
        } else {
            routeTv.setVisibility(View.VISIBLE);
            routeTv.setText(bodyObj.getRoute());
        }
        if (TextUtils.isEmpty(bodyObj.getGoods())) {
            goodsTv.setVisibility(View.GONE);
        } else {
            goodsTv.setVisibility(View.VISIBLE);
            goodsTv.setText(bodyObj.getGoods());
        }
        // Only 0 hides the number. A negative id is still shown, but the click handler treats it
        // as no order and falls back to the cargo id.
        if (orderId == 0) {
            mTvOrderNumber.setVisibility(View.GONE);
        } else {
            mTvOrderNumber.setVisibility(View.VISIBLE);
            mTvOrderNumber.setText("运单号：" + orderId);
        }
        // A time of 0 means no creation time, and that row is hidden.
        if (bodyObj.getTime() == 0) {
            mTvTime.setVisibility(View.GONE);
        } else {
            mTvTime.setVisibility(View.VISIBLE);
            mTvTime.setText("创建时间：" + TradeInfoFormatter.getFormatTime(bodyObj.getTime()));
        }
        int imCrdGray = bodyObj.getIm_card_gray();
        // Only 1 counts as grey; any other value keeps the card active.
        boolean isGray = imCrdGray == 1;

        YmmCargoOrderCardInnerBean innerBean = null;
        // A client that is neither driver nor consignor gets no inner card, so the description row
        // is hidden.
        if (ClientUtil.isDriverClient()) {
            innerBean = bodyObj.getDriverCard();
        } else if (ClientUtil.isConsignorClient()) {
            innerBean = bodyObj.getShipperCard();
        }
        String text = innerBean != null ? innerBean.getImCardAutoMessage() : "";
        if (TextUtils.isEmpty(text)) {
            mDescText.setVisibility(View.GONE);
        } else {
            mDescText.setVisibility(View.VISIBLE);
            mDescText.setText(text);
        }

        // setNormal on the active path undoes grey styling left by a previously bound message
        // before the grey status is re-checked.
        if (isGray) {
            setCardGray();
        } else {
            setNormal();
            CargoGrayUtil.updateCardGrayStatus(msg, (id, gray) -> {
                if (LifecycleUtils.isActive(getContext())) {
                    // This compares the callback's message id with the current tag. A reply for an
                    // earlier message then cannot grey a card now showing another one.
                    if (id.equals(getView().getTag())) {
                        if (gray) {
                            setCardGray();
                        }
                    }
                }
            });
        }
        // Taps are handled only when the context is an Activity, and setCardGray's disabling of
        // the bubble stops them altogether.
        findViewById(R.id.bubble).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                if (orderId > 0) {
                    //跳转运单详情
                    IMOrderCardVerifyRequest request = new IMOrderCardVerifyRequest();
                    request.setOrderId(orderId);
                    // The source is 1 when EnvironmentUtil reports this app and 2 otherwise; the
                    // role is 0 for a consignor and 1 for any other client.
                    request.setUserSource(EnvironmentUtil.isYmmApp() ? 1 : 2);
                    request.setUserRole(!ClientUtil.isConsignorClient() ? 1 : 0);
                    ServiceManager.getService(ImMessageService.class).checkJumpInfo(request)
                            .enqueue(new YmmSilentCallback<IMOrderCardVerifyResponse>() {
                        @Override
                        public void onBizSuccess(IMOrderCardVerifyResponse resp) {
                            super.onBizSuccess(resp);
                            // If navigation is refused, the server's toast text is shown when
                            // present. A null response, or a refusal with no text, does nothing.
                            if (resp != null) {
                                if (resp.canJump()) {
                                    YmmLogger.commonLog().page("im_new")
                                            .elementId("click_detail")
                                            .tap()
                                            .param("order_id", orderId)
                                            .enqueue();

                                    // String concatenation makes both Boolean true and "true"
                                    // match, while an absent key becomes "null" and gives false.
                                    boolean fromCargoSearch = getMsg() != null && getMsg().getExt() != null && "true".equals(getMsg().getExt().get("isShortDistanceCargo") + "");
                                    TradeUriKt.routeToOrderPage(getContext(), orderId, fromCargoSearch);
                                } else {
                                    if (!StringUtil.isEmpty(resp.getToast())) {
                                        ToastUtil.showToast(getContext(), resp.getToast());
                                    }
                                }
                            }
                        }
                    });
                } else if (goodsId != 0) {
                    //跳转货源详情
                    YmmLogger.commonLog()
                            .page("im_new")
                            .elementId("click_detail")
                            .tap()
                            .param("cargo_id", goodsId)
                            .enqueue();
                    TradeUriKt.routeToCargoPage(getContext(), goodsId);
                }
                // Recorded on every handled tap, whether an order, a cargo or nothing was opened.
                StatsTracker.statsTap("im_new", "click_msg_order");
            }
        });
    }

    /**
     * Greys the description, route and goods; the order number and time keep their colours.
     */
    private void setCardGray() {
        Resources resources = getContext().getResources();
        mDescText.setTextColor(resources.getColor(R.color.grey_text_color));
        routeTv.setTextColor(resources.getColor(R.color.grey_text_color));
        goodsTv.setTextColor(resources.getColor(R.color.grey_text_color));
        findViewById(R.id.bubble).setEnabled(false);
    }

    /**
     * Goods gets the lighter colour here, while description and route share the darker one.
     */
    private void setNormal() {
        Resources resources = getContext().getResources();
        mDescText.setTextColor(resources.getColor(R.color.text_333333));
        routeTv.setTextColor(resources.getColor(R.color.text_333333));
        goodsTv.setTextColor(resources.getColor(R.color.text_999999));
        findViewById(R.id.bubble).setEnabled(true);
    }
}
