// Stand-in for the host's bridge registration: a module adds its bridge objects to the bridge core.
package com.mb.lib.bridge.service;

import com.lorvonix.lib.bridge_core.BridgeCore;

public class RegisterBridgeCoreBiz {

    public void addBridge(Object bridge) {
        BridgeCore.addBridge(bridge);
    }
}
