/*
 * Shows a money-transfer chat card with the amount and role-specific wording, and opens a transfer
 * detail screen when the card is tapped. GENERATOR inflates the card layout and wraps it in a
 * holder; the constructor binds three text views, and onUpdate fills them from the message's
 * TransferMoneyInfo body. onUpdate also reads a short-distance flag from the message extras and
 * installs a click listener. On click, the listener copies the transfer detail into a TransferBean
 * and a TransferWaybillBean, starts TransferDetailActivity and logs the tap.
 */
package com.lorvonix.lib.im.biz_trade.card;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.biz_trade.bean.TransferMoneyInfo;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.transfer.TransferBean;
import com.lorvonix.lib.im.ui.transfer.TransferDetailActivity;
import com.lorvonix.lib.im.ui.transfer.TransferWaybillBean;
import com.lorvonix.lib.im_biz.MsgCard;

import java.text.DecimalFormat;

/**
 * Function: 转账信息卡片
 */
public class CardTransferMoney extends MsgCard {

    /**
     * Pairs this holder class with its layout, so create receives a view already inflated from
     * im_card_transfer_money.
     */
    public static final Generator<CardTransferMoney> GENERATOR = new Generator<CardTransferMoney>
            (CardTransferMoney.class, R.layout.im_card_transfer_money) {
        @Override
        protected CardTransferMoney create(View itemView) {
            return new CardTransferMoney(itemView);
        }
    };

    private TextView tvAmount;
    private TextView tvAccountHint;
    private TextView tvTip;
    /**
     * Filled from the message extras in onUpdate and read only when the card is clicked, so the
     * detail screen gets the value from the most recent update.
     */
    boolean isShortDistanceCargo;

    /**
     * The layout must contain these three ids, because onUpdate sets text on the found views
     * without checking for null.
     */
    protected CardTransferMoney(View itemView) {
        super(itemView);
        tvAmount = findViewById(R.id.transfer_amount);
        tvAccountHint = findViewById(R.id.transfer_account_hint);
        tvTip = findViewById(R.id.transfer_tip);
    }

    @Override
    public void onUpdate(YmmMsg message) {
        YmmCardMsgBody ymmCardMsgBody = (YmmCardMsgBody) message.getBody();
        final TransferMoneyInfo info = (TransferMoneyInfo) ymmCardMsgBody.getBodyObj();
        if (info == null) {
            return;
        }
        // The amount arrives in hundredths and is formatted with exactly two decimals, so 12345
        // becomes 123.45 and shows as "¥123.45", and 5 shows as "¥0.05".
        double amount = info.getTransferDetail().transferAmount / 100.0;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String amountStr = decimalFormat.format(amount);
        tvAmount.setText(String.format("¥%1$s", amountStr));
        // Outgoing cards show the payer's words and tips, and incoming cards show the payee's. A
        // message with any other direction leaves both views with whatever text they already had.
        if (message.getDirection() == YmmMsg.YmmMsgDirection.SEND) {
            tvAccountHint.setText(info.getTransferShowForPayer().transferWords);
            tvTip.setText(info.getTransferShowForPayer().transferTips);
        } else if (message.getDirection() == YmmMsg.YmmMsgDirection.RECEIVE) {
            tvAccountHint.setText(info.getTransferShowForPayee().transferWords);
            tvTip.setText(info.getTransferShowForPayee().transferTips);
        }
        if (message.getExt() != null) {
            // Appending "" turns any value into a string, so a missing key becomes "null" and
            // yields false, while both a Boolean true and the string "true" yield true.
            isShortDistanceCargo = "true".equals(message.getExt().get("isShortDistanceCargo") + "");
        }

        // The listener is replaced on each update and captures this update's info.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferBean transferBean = new TransferBean();
                TransferWaybillBean waybillBean = new TransferWaybillBean();
                transferBean.setOrderBillItemId(info.getTransferDetail().orderBillItemId);
                // The raw amount in hundredths is passed on, not the formatted string.
                transferBean.setTransferAmount(info.getTransferDetail().transferAmount);
                transferBean.setTransferTime(info.getTransferDetail().transferTime);
                transferBean.setPayee(info.getTransferDetail().payeeName);
                transferBean.setPayer(info.getTransferDetail().payerName);
                transferBean.setPayerUId(info.getTransferDetail().payerUId);
                transferBean.setTransferDescription(info.getTransferDetail().transferDescription);
                waybillBean.setCargoId(info.getTransferDetail().cargoId);
                waybillBean.setOrderId(info.getTransferDetail().orderId);
                waybillBean.setLoadAddress(info.getTransferDetail().loadAddress);
                waybillBean.setUnloadAddress(info.getTransferDetail().unloadAddress);
                waybillBean.setOrderTime(info.getTransferDetail().orderTime);
                waybillBean.setTruckType(info.getTransferDetail().truckType);
                waybillBean.setTruckLength(info.getTransferDetail().truckLength);
                Intent intent = TransferDetailActivity.buildIntent(getContext(), transferBean,
                        waybillBean, isShortDistanceCargo);
                getContext().startActivity(intent);
                YmmLogger.commonLog().page("im_new").elementId("click_msg_transfer_account").tap().enqueue();
            }
        });
    }

}
