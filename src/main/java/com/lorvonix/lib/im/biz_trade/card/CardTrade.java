/*
 * Renders a chat message about a cargo order as a card with route, goods and a role-specific auto
 * message, and opens the order or cargo page when the bubble is tapped. onUpdate reads the body,
 * fills the texts, picks grey or normal styling and installs the click listener. setCardGray
 * disables the bubble, and so turns that listener off. The message id kept as the view tag lets
 * the asynchronous grey-status result find out whether the card still shows the same message.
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
import com.lorvonix.lib.im.base.bean.msg.YmmCargoOrderMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.util.EnvironmentUtil;
import com.lorvonix.lib.im.base.util.StringUtil;
import com.lorvonix.lib.im.bean.IMOrderCardVerifyRequest;
import com.lorvonix.lib.im.bean.IMOrderCardVerifyResponse;
import com.lorvonix.lib.im.router.TradeUriKt;
import com.lorvonix.lib.im.ui.chat.util.CargoGrayUtil;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.lib.network.core.ServiceManager;

public class CardTrade extends MsgCard {
    /**
     * Pairs this card class with its layout so the holder factory can inflate the view and wrap it
     * through create.
     */
    public static final Generator<CardTrade> GENERATOR = new Generator<CardTrade>(CardTrade.class, R.layout.im_card_trade_order) {
        @Override
        protected CardTrade create(View view) {
            return new CardTrade(view);
        }
    };

    private TextView mDescText;
    private TextView routeTv;
    private TextView goodsTv;
    /**
     * These are kept in fields so the click listener reads the ids from the most recent onUpdate.
     */
    private long goodsId;
    private long orderId;

    protected CardTrade(View view) {
        super(view);
        mDescText = findViewById(R.id.desc);
        routeTv = findViewById(R.id.tv_route);
        goodsTv = findViewById(R.id.tv_goods);
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        // The cast throws ClassCastException for any body that is not a YmmCargoOrderMsgBody.
        YmmCargoOrderMsgBody msgBody = (YmmCargoOrderMsgBody) msg.getBody();
        getView().setTag(msg.getMsgId());
        String route = msgBody.getRoute();
        String goods = msgBody.getGoods();
        goodsId = msgBody.getCargoId();
        orderId = msgBody.getOrderId();
        int imCrdGray = msgBody.getImCardGray();
        // Only the value 1 greys the card; 0 or any other value leaves it active.
        boolean isGray = imCrdGray == 1;

        YmmCargoOrderCardInnerBean innerBean = null;
        // A client that is neither driver nor consignor leaves innerBean null, so the description
        // is hidden.
        if (ClientUtil.isDriverClient()) {
            innerBean = msgBody.getDriverCard();
        } else if (ClientUtil.isConsignorClient()) {
            innerBean = msgBody.getShipperCard();
        }
        String text = innerBean != null ? innerBean.getImCardAutoMessage() : "";
        if (TextUtils.isEmpty(text)) {
            mDescText.setVisibility(View.GONE);
        } else {
            mDescText.setVisibility(View.VISIBLE);
            mDescText.setText(text);
        }
        routeTv.setText(route);
        goodsTv.setText(goods);
        // One branch runs on every bind, so colours and the enabled state left by a previous
        // message are reset.
        if (isGray) {
            setCardGray();
        } else {
            setNormal();
        }

        // The callback can grey the card but never restore it. It is ignored once the context is
        // inactive or the tag shows another message.
        if (!isGray) {
            CargoGrayUtil.updateCardGrayStatus(msg, (id, gray) -> {
                if (LifecycleUtils.isActive(getContext()) && id.equals(getView().getTag())) {
                    if (gray) {
                        setCardGray();
                    }
                }
            });
        }
        // A positive orderId is checked with the server before routing. Otherwise a non-zero
        // goodsId opens the cargo page directly, and with neither a tap does nothing.
        findViewById(R.id.bubble).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                if (orderId > 0) {
                    IMOrderCardVerifyRequest request = new IMOrderCardVerifyRequest();
                    request.setOrderId(orderId);
                    // The role is 0 for a consignor client and 1 otherwise, so a driver sends 1.
                    request.setUserSource(EnvironmentUtil.isYmmApp() ? 1 : 2);
                    request.setUserRole(!ClientUtil.isConsignorClient() ? 1 : 0);
                    ServiceManager.getService(ImMessageService.class).checkJumpInfo(request)
                            .enqueue(new YmmSilentCallback<IMOrderCardVerifyResponse>() {
                        @Override
                        public void onBizSuccess(IMOrderCardVerifyResponse resp) {
                            super.onBizSuccess(resp);
                            if (resp != null) {
                                if (resp.canJump()) {
                                    YmmLogger.commonLog().page("im")
                                            .elementId("click_detail")
                                            .tap()
                                            .param("order_id", orderId)
                                            .enqueue();
                                    // Appending "" turns the ext value into text, so Boolean true
                                    // and "true" both match, and a missing key gives "null", which
                                    // is false.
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
                    YmmLogger.commonLog()
                            .page("im")
                            .elementId("click_detail")
                            .tap()
                            .param("cargo_id", goodsId)
                            .enqueue();
                    TradeUriKt.routeToCargoPage(getContext(), goodsId);
                }
            }
        });
    }

    /**
     * Greys all three texts and disables the bubble, which blocks navigation for inactive cards.
     */
    private void setCardGray() {
        Resources resources = getContext().getResources();
        mDescText.setTextColor(resources.getColor(R.color.grey_text_color));
        routeTv.setTextColor(resources.getColor(R.color.grey_text_color));
        goodsTv.setTextColor(resources.getColor(R.color.grey_text_color));
        findViewById(R.id.bubble).setEnabled(false);
    }

    private void setNormal() {
        Resources resources = getContext().getResources();
        mDescText.setTextColor(resources.getColor(R.color.text_333333));
        routeTv.setTextColor(resources.getColor(R.color.text_333333));
        goodsTv.setTextColor(resources.getColor(R.color.text_999999));
        findViewById(R.id.bubble).setEnabled(true);
    }
}
