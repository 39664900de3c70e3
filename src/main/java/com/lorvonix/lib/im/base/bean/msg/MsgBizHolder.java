package com.lorvonix.lib.im.base.bean.msg;

/**
 * Holds the manager that finds the MsgBiz of a message; the plug-in sets it at start-up.
 */
public class MsgBizHolder {

    public interface Manager {
        MsgBiz<?> getMsgBiz(YmmMsg msg);
    }

    private static volatile Manager manager;

    public static void setManager(Manager msgBizManager) {
        manager = msgBizManager;
    }

    /**
     * Null until a manager is set.
     */
    public static MsgBiz<?> getMsgBiz(YmmMsg msg) {
        Manager current = manager;
        return current == null ? null : current.getMsgBiz(msg);
    }
}
