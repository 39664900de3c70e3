/*
 * Builds CardBiz binders that turn a message into the CardInfo used to render it, each wrapping
 * the view-holder Generator it is given. A chat card takes its direction from the message, so the
 * same binder can yield different CardInfo per message. A hint card ignores the message apart from
 * being called for it.
 */
package com.lorvonix.lib.im.biz;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im_biz.CardBiz;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.lib.im_biz.card.CardInfo;

public class BizOfCard {

    /**
     * Returns a new anonymous CardBiz on each call; the generator is captured by the closure, not
     * copied.
     */
    public static CardBiz chat(Generator<? extends MsgCard> generator) {
        AppMethodBeat.i(258048);
        CardBiz bizCard = new CardBiz() {
            @Override
            public CardInfo getCardInfo(YmmMsg msg) {
                AppMethodBeat.i(258046);
                // CardInfo.directionOf(msg) picks the card type from the message itself.
                CardInfo cardInfo = CardInfo.createCardInfo(generator, CardInfo.directionOf(msg));
                AppMethodBeat.o(258046);
                return cardInfo;
            }
        };
        AppMethodBeat.o(258048);
        return bizCard;
    }

    public static CardBiz hint(Generator<? extends MsgCard> generator) {
        AppMethodBeat.i(258049);
        CardBiz bizCard = new CardBiz() {
            @Override
            public CardInfo getCardInfo(YmmMsg msg) {
                AppMethodBeat.i(258047);
                // Always CardType.DEFAULT, whichever message is passed in.
                CardInfo cardInfo = CardInfo.createCardInfo(generator, CardInfo.CardType.DEFAULT);
                AppMethodBeat.o(258047);
                return cardInfo;
            }
        };
        AppMethodBeat.o(258049);
        return bizCard;
    }
}
