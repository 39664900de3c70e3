/*
 * Cargo tab for the shipper's published cargo, fetched as a single list without paging. Query
 * ignores its refresh flag, stamps each returned item with the signed-in account's phone and name,
 * and always reports through the base class's refresh hooks.
 */
package com.lorvonix.lib.im.ui.cargo.view;

import android.content.Context;

import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.account.data.UserProfile;
import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.trade.data.CargoModel;
import com.lorvonix.lib.im.trade.listener.RequestCargoItemCallBack;
import com.lorvonix.lib.im.ui.cargo.CargoDialog;

import java.util.List;

public class ShipperPublishDiv extends CargoDiv {

    public ShipperPublishDiv(Context context, CargoDialog.OnSendCargoListener onSendCargoListener) {
        super(context, onSendCargoListener);
    }

    @Override
    protected void query(boolean refresh) {
        // Because the flag is not used, a load-more gesture also reaches onRefreshSuccess, which
        // replaces the list instead of appending to it.
        tradeDataSource.getShipperPublishCargoList(getContext(), new RequestCargoItemCallBack() {
            @Override
            public void onSuccess(List<CargoModel.CargoItem> cargoItemList) {
                setupShipperInfo(cargoItemList);
                onRefreshSuccess(cargoItemList);
            }

            @Override
            public void onError() {
                onRefreshFailed();
            }
        });
    }


    /**
     * 设置发货人信息
     */
    private void setupShipperInfo(List<CargoModel.CargoItem> list) {
        // Nothing is stamped for an empty or null list, or when no account profile is available.
        if (!CollectionUtil.isEmpty(list)) {
            AccountService accountService = ApiManager.getImpl(AccountService.class);
            UserProfile data = accountService.getAccount();
            if (data != null) {
                for (CargoModel.CargoItem item : list) {
                    item.setShipperPhone(data.getTelephone());
                    item.setShipperName(data.getUserName());
                }
            }
        }
    }
}
