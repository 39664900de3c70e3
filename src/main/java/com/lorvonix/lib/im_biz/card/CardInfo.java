package com.lorvonix.lib.im_biz.card;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im_biz.MsgCard;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of card in a message list: the generator of its content and how it is framed (as a sent
 * or received message, or on its own). Each kind has a stable index, used as the list's view type.
 */
public class CardInfo {

    public enum CardType {
        DEFAULT, SEND, RECEIVE
    }

    private static final List<CardInfo> CARD_INFOS = new ArrayList<>();

    private final Generator<? extends MsgCard> generator;
    private final CardType cardType;

    private CardInfo(Generator<? extends MsgCard> generator, CardType cardType) {
        this.generator = generator;
        this.cardType = cardType;
    }

    /**
     * The same generator and type always give the same CardInfo.
     */
    public static CardInfo createCardInfo(Generator<? extends MsgCard> generator, CardType cardType) {
        synchronized (CARD_INFOS) {
            for (CardInfo info : CARD_INFOS) {
                if (info.generator == generator && info.cardType == cardType) {
                    return info;
                }
            }
            CardInfo info = new CardInfo(generator, cardType);
            CARD_INFOS.add(info);
            return info;
        }
    }

    public static CardType directionOf(YmmMsg msg) {
        return msg.isDirectionReceive() ? CardType.RECEIVE : CardType.SEND;
    }

    public static int getCardIndex(CardInfo cardInfo) {
        synchronized (CARD_INFOS) {
            return CARD_INFOS.indexOf(cardInfo);
        }
    }

    public static CardInfo getCardInfo(int index) {
        synchronized (CARD_INFOS) {
            return CARD_INFOS.get(index);
        }
    }

    public Generator<? extends MsgCard> getGenerator() {
        return generator;
    }

    public CardType getCardType() {
        return cardType;
    }
}
