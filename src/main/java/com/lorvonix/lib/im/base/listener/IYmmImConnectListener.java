/*
 * Callbacks for connection changes; a disconnect comes with an int error code.
 */
package com.lorvonix.lib.im.base.listener;

public interface IYmmImConnectListener {

    void onConnected();

    void onDisconnected(int error);
}
