// Stand-in for the cargo plug-in's service. The cargo plug-in is not rebuilt: the user's cargo
// history is empty.
package com.lorvonix.biz.cargo.api;

import java.util.ArrayList;
import java.util.List;

public class CargoPluginService {

    public interface HistroyCargoDetailsCallback {
        void getHistroyCargoDetails(List<String> content, int totalCount);
    }

    public void getHistroyCargoDetails(int pageIndex, int pageCount, HistroyCargoDetailsCallback callback) {
        callback.getHistroyCargoDetails(new ArrayList<>(), 0);
    }
}
