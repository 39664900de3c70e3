package com.lorvonix.lib.im.ui.chat.inputpanel;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

/**
 * Tags outgoing messages with where they came from: the panel that opened the component (the menu
 * entrance) and the source a component marks just before it hands its messages out.
 */
public class YmmMsgSourceManage {

    private static String msgMenuEntrance;
    private static String msgSource;

    /**
     * "menu_extension" while a component runs from the extension panel, else the other panel's.
     */
    public static void setMsgMenuEntrance(String entrance) {
        msgMenuEntrance = entrance;
    }

    public static String getMsgMenuEntrance() {
        return msgMenuEntrance;
    }

    public static void markMsgSource(String source) {
        msgSource = source;
    }

    public static void setMsgSource(YmmMsg msg) {
        if (msg != null) {
            msg.setMsgSource(msgSource);
        }
    }

    /**
     * A certificate picture, sent from the panel or from a guess.
     */
    public static boolean isCertificateMsg(YmmMsg msg) {
        return "certificate_pic_component".equals(msg.getMsgSource())
                || "guess_send_certification".equals(msg.getMsgSource());
    }
}
