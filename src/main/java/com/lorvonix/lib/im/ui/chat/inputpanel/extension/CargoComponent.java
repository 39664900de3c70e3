/*
 * Lets the user choose a cargo listing in a CargoDialog and sends it as a bill card message.
 * launch shows the dialog; once a non-null item is chosen, it is stored, callback.onDataReady
 * fires and the dialog closes. produce then maps the stored item into a TradeInfoBuilder and wraps
 * it in a bill message addressed to the other user, so it relies on onSend having run first.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import androidx.fragment.app.Fragment;

import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.biz_trade.bean.TradeInfoBuilder;
import com.lorvonix.lib.im.trade.data.CargoModel;
import com.lorvonix.lib.im.ui.cargo.CargoDialog;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent;

import java.util.ArrayList;
import java.util.List;

public class CargoComponent implements MessageComponent {
    private CargoModel.CargoItem mCargoItem;
    private UserInfo mOtherUserInfo;
    private Fragment fragment;

    public CargoComponent(Fragment fragment, UserInfo info) {
        this.fragment = fragment;
        mOtherUserInfo = info;
    }

    @Override
    public void launch(Callback callback) {
        CargoDialog dialog = new CargoDialog(fragment.getActivity());
        dialog.setOnSendCargoListener(new CargoDialog.OnSendCargoListener() {
            @Override
            public void onSend(CargoModel.CargoItem cargoItem) {

                // A null item shows an error toast and returns before dismissing, so the dialog
                // stays open for another choice.
                if(cargoItem == null) {
                    ToastUtil.showToast(ContextUtil.get(), "获取货源详情异常");
                    return;
                }
                mCargoItem = cargoItem;
                // The item is stored before onDataReady, so a produce call made from the callback
                // already sees it.
                callback.onDataReady();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public List<YmmMsg> produce(Object... args) {
        // Route, truck, ids, time, short-distance flag and status come from the item; deposit,
        // deposit status and the card gray flag are fixed at zero, and the category is cargo.
        TradeInfoBuilder tradeInfo = new TradeInfoBuilder()
                .setRoute(mCargoItem.getLocation().toString())
                .setGoods(mCargoItem.getTruck())
                .setDeposit(0)
                .setDepositStatus("0")
                .setCargoId(mCargoItem.getCargoId())
                .setOrderId(mCargoItem.getOrderId())
                .setIm_card_gray(0)
                .setTime(mCargoItem.getTime())
                .setIsShortDistanceCargo(mCargoItem.isShortDistanceCargo())
                .setStatus(mCargoItem.getCargoStatus())
                .setCategory("cargo");
        tradeInfo.setShipperName(mCargoItem.getShipperName());
        tradeInfo.setShipperPhone(mCargoItem.getShipperPhone());

        YmmMsg ymmMsg = YmmMsgFactory.createBillSendMsg(mOtherUserInfo.getUserIMId(), tradeInfo, 0);

        List<YmmMsg> msgList = new ArrayList<>();
        msgList.add(ymmMsg);

        return msgList;
    }

}
