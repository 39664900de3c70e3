/*
 * Cargo tab for the driver's visitor history list. Query requests a page from TradeDataSource with
 * the refresh flag and no context, then sends success or error to the base class hook that matches
 * that flag.
 */
package com.lorvonix.lib.im.ui.cargo.view;

import android.content.Context;

import com.lorvonix.lib.im.trade.data.CargoModel;
import com.lorvonix.lib.im.trade.listener.RequestCargoItemCallBack;
import com.lorvonix.lib.im.ui.cargo.CargoDialog;

import java.util.List;

/**
 * ClassName: DriverBrowseDiv
 * Intro:    货源分Tab
 */
public class DriverBrowseDiv extends CargoDiv {

    public DriverBrowseDiv(Context context, CargoDialog.OnSendCargoListener onSendCargoListener) {
        super(context, onSendCargoListener);
    }

    @Override
    protected void query(boolean refresh) {
        tradeDataSource.getDriverVisitorHistoryList(refresh, new RequestCargoItemCallBack() {
            @Override
            public void onSuccess(List<CargoModel.CargoItem> cargoItemList) {
                // A refresh result replaces the rows, while a load-more result, such as a second
                // page, is appended to them.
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
}
