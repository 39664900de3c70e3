/*
 * A response holding a list of cargo; getList returns null when no list was filled in.
 */
package com.lorvonix.lib.im.trade.response;

import com.lorvonix.lib.im.trade.data.CargoInfo;
import com.mb.lib.network.response.BaseResponse;

import java.util.List;

public class MyCargoListResp extends BaseResponse {
    private List<CargoInfo> list;

    public List<CargoInfo> getList() {
        return list;
    }
}
