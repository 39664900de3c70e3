package com.lorvonix.lib.im.base.bean.msg;

/**
 * A text message shown as a hint in the middle of a chat ("is_text_message"), with its show type.
 */
public class YmmSpecialTxtMsgBody extends YmmMsgBody {

    private String specialContent;
    private int showType;
    private int isRemove;

    public YmmSpecialTxtMsgBody(String specialContent, int showType, int isRemove) {
        this.specialContent = specialContent;
        this.showType = showType;
        this.isRemove = isRemove;
    }

    @Override
    public int getMsgType() {
        return 1;
    }

    /**
     * The text the IM body carries is the special content itself.
     */
    public String getContent() {
        return specialContent;
    }

    public String getSpecialContent() {
        return specialContent;
    }

    public int getShowType() {
        return showType;
    }

    public boolean isSpecialMsg() {
        return true;
    }

    public int getIsRemove() {
        return isRemove;
    }
}
