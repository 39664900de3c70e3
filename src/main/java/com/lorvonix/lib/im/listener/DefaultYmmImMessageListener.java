package com.lorvonix.lib.im.listener;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.listener.IYmmImMessageListener;

import java.util.List;

/**
 * A message listener that ignores every event; subclasses override the ones they need.
 */
public class DefaultYmmImMessageListener implements IYmmImMessageListener {

    @Override
    public void onMessageReceived(List<YmmMsg> messages) {
    }

    @Override
    public void onCmdMessageReceived(List<YmmMsg> messages) {
    }

    @Override
    public void onMessageRead(List<YmmMsg> messages) {
    }

    @Override
    public void onMessageDelivered(List<YmmMsg> messages) {
    }

    @Override
    public void onMessageRecalled(List<YmmMsg> messages) {
    }

    @Override
    public void onMessageChanged(YmmMsg message, Object change) {
    }

    @Override
    public void onBacklogAmountChanged() {
    }
}
