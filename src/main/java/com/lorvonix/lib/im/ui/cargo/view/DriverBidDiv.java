/*
 * Cargo tab listing cargo the driver has quoted on. Each query asks TradeDataSource for a page of
 * the driver quote list, passing the refresh flag, and routes the outcome to the base class's
 * refresh or load-more hook.
 */
package com.lorvonix.lib.im.ui.cargo.view;

import android.content.Context;

import com.lorvonix.lib.im.trade.data.CargoModel;
import com.lorvonix.lib.im.trade.listener.RequestCargoItemCallBack;
import com.lorvonix.lib.im.ui.cargo.CargoDialog;

import java.util.List;

/**
 * ClassName: DriverBidDiv
 * Intro:   司机报价货源
 */
public class DriverBidDiv extends CargoDiv {

    public DriverBidDiv(Context context, CargoDialog.OnSendCargoListener onSendCargoListener) {
        super(context, onSendCargoListener);
    }

    @Override
    protected void query(boolean refresh) {
        tradeDataSource.getDriverQuoteCargoList(getContext(), refresh, new RequestCargoItemCallBack() {
            @Override
            public void onSuccess(List<CargoModel.CargoItem> cargoItemList) {
                // The refresh flag captured from query decides which hook runs, so a load-more
                // result is appended and does not replace the list.
                if (refresh) {
                    onRefreshSuccess(cargoItemList);
                } else {
                    onLoadMoreSuccess(cargoItemList);
                }
            }

            @Override
            public void onError() {
                if (refresh) {
                    onRefreshFailed();
                } else {
                    onLoadMoreFailed();
                }
            }
        });
    }

    @Override
    protected boolean showStatus() {
        return false;
    }
}
