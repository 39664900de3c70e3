// Stand-in for the host's inbox: the outcome of clearing a box.
package com.lorvonix.service.inbox;

public interface CleanMessageListener {

    void onSuccess();

    void onError();
}
