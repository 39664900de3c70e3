/*
 * Cargo tab for cargo the shipper has sent before. Each page from TradeDataSource is stamped with
 * the signed-in account's phone and name. It is then passed to the base class's refresh or
 * load-more hook according to the refresh flag, and both paths go through the same stamping step.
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

/**
 * ClassName: ShipperHistoryDiv
 * Intro:   发过的货
 */
public class ShipperHistoryDiv extends CargoDiv {

    public ShipperHistoryDiv(Context context, CargoDialog.OnSendCargoListener onSendCargoListener) {
        super(context, onSendCargoListener);
    }


    @Override
    protected void query(boolean refresh) {
        tradeDataSource.getShipperHistoryCargoList(getContext(), refresh, new RequestCargoItemCallBack() {
            @Override
            public void onSuccess(List<CargoModel.CargoItem> cargoItemList) {
                // Stamping runs before the hooks, so rows are already filled in when the adapter
                // binds them and when a send passes an item to the listener.
                setupShipperInfo(cargoItemList);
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

    private void setupShipperInfo(List<CargoModel.CargoItem> list) {
        // An empty or null page skips the account lookup, and a null profile leaves every item
        // unchanged.
        if (!CollectionUtil.isEmpty(list)) {
            AccountService accountService = ApiManager.getImpl(AccountService.class);
            UserProfile data = accountService.getAccount();
            if (data != null) {
                // Every item gets the same phone and name, set over whatever values it carried
                // before.
                for (CargoModel.CargoItem item : list) {
                    item.setShipperPhone(data.getTelephone());
                    item.setShipperName(data.getUserName());
                }
            }
        }
    }
}
