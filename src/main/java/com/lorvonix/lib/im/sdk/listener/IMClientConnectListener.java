/*
 * Callbacks for the connection coming up and for its loss, with an error code.
 */
package com.lorvonix.lib.im.sdk.listener;

public interface IMClientConnectListener {

    void onConnected();

    void onDisconnected(int error);
}
