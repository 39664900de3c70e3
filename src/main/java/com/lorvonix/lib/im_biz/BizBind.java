package com.lorvonix.lib.im_biz;

import com.lorvonix.lib.im.base.bean.msg.MsgBiz;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im_biz.card.CardInfo;

/**
 * A RealMsgBiz bound from its parts; a missing part means the message has none of it.
 */
public class BizBind<T> implements RealMsgBiz<T> {

    private final CardBiz cardBiz;
    private final MenuBiz menuBiz;
    private final MsgBiz<T> msgBiz;
    private final QuickActionBiz quickActionBiz;

    public BizBind(CardBiz cardBiz, MenuBiz menuBiz, MsgBiz<T> msgBiz) {
        this(cardBiz, menuBiz, msgBiz, null);
    }

    public BizBind(CardBiz cardBiz, MenuBiz menuBiz, MsgBiz<T> msgBiz, QuickActionBiz quickActionBiz) {
        this.cardBiz = cardBiz;
        this.menuBiz = menuBiz;
        this.msgBiz = msgBiz;
        this.quickActionBiz = quickActionBiz;
    }

    @Override
    public T getMsgContent(YmmMsg msg) {
        return msgBiz == null ? null : msgBiz.getMsgContent(msg);
    }

    /**
     * Needs a content converter: a biz bound without one cannot create messages.
     */
    @Override
    public YmmMsg createWithContent(T content) {
        if (msgBiz == null) {
            throw new UnsupportedOperationException("no content converter bound");
        }
        return msgBiz.createWithContent(content);
    }

    @Override
    public CardInfo getCardInfo(YmmMsg msg) {
        return cardBiz == null ? null : cardBiz.getCardInfo(msg);
    }

    @Override
    public MenuInfo getMenuInfo(YmmMsg msg) {
        return menuBiz == null ? null : menuBiz.getMenuInfo(msg);
    }

    @Override
    public void doMenuAction(int itemId, String title, YmmMsg msg, MsgCard msgCard) {
        if (menuBiz != null) {
            menuBiz.doMenuAction(itemId, title, msg, msgCard);
        }
    }

    @Override
    public QuickActionInfo getActionInfo(YmmMsg msg) {
        return quickActionBiz == null ? null : quickActionBiz.getActionInfo(msg);
    }

    @Override
    public void doQuickAction(int actionId, YmmMsg msg, MsgCard msgCard) {
        if (quickActionBiz != null) {
            quickActionBiz.doQuickAction(actionId, msg, msgCard);
        }
    }
}
