// Stand-in for the host's inbox of notification (2) and activity (3) messages. The host's inbox is
// not rebuilt; it holds no messages here, so clearing a box always succeeds.
package com.lorvonix.service.inbox;

import android.content.Context;

public class InboxMsgService {

    public void cleanMessage(Context context, int boxType, CleanMessageListener listener) {
        listener.onSuccess();
    }
}
