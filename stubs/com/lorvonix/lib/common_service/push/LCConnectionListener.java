// Stand-in for the host's long connection: hears when it connects, closes or fails.
package com.lorvonix.lib.common_service.push;

public interface LCConnectionListener {

    void onConnected();

    void onClosed();

    void onError();
}
