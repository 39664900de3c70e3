// Stand-in for the host's bridge core: receives the answer of a bridge call.
package com.lorvonix.lib.bridge_core;

public interface BridgeDataCallback<T> {

    void onResponse(BridgeData<T> data);
}
