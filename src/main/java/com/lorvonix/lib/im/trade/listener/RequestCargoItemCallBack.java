package com.lorvonix.lib.im.trade.listener;

import com.lorvonix.lib.im.trade.data.CargoModel;

import java.util.List;

/**
 * Gets one page of cargo rows from TradeDataSource.
 */
public interface RequestCargoItemCallBack {

    void onSuccess(List<CargoModel.CargoItem> cargoItemList);

    void onError();
}
