package com.lorvonix.lib.im.ui.chat.inputpanel;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

import java.util.List;

/**
 * One input-panel entry: launch gathers its data (a picker, a page, nothing), produce turns the
 * data or the given arguments into the messages to send.
 */
public interface MessageComponent {

    void launch(Callback callback);

    List<YmmMsg> produce(Object... parm);

    interface Callback {
        void onDataReady();
    }
}
