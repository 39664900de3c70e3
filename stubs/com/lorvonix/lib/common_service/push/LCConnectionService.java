// Stand-in for the host's long-connection state: listeners register, and the host reports the
// connection's state changes (connected(), closed(), failed()) to each of them.
package com.lorvonix.lib.common_service.push;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LCConnectionService {

    private final List<LCConnectionListener> listeners = new CopyOnWriteArrayList<>();

    public void addConnectionListener(LCConnectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConnectionListener(LCConnectionListener listener) {
        listeners.remove(listener);
    }

    public void connected() {
        for (LCConnectionListener listener : listeners) {
            listener.onConnected();
        }
    }

    public void closed() {
        for (LCConnectionListener listener : listeners) {
            listener.onClosed();
        }
    }

    public void failed() {
        for (LCConnectionListener listener : listeners) {
            listener.onError();
        }
    }
}
