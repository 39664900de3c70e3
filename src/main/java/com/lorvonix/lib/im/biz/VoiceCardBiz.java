/*
 * Picks the card generator for a voice message, keeping the message's own direction in the
 * CardInfo.
 */
package com.lorvonix.lib.im.biz;

import android.text.TextUtils;

import com.lorvonix.lib.im.base.bean.msg.YmmAudioMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.ui.chat.card.CardVoice;
import com.lorvonix.lib.im.ui.chat.card.CardVoiceWithContent;
import com.lorvonix.lib.im_biz.CardBiz;
import com.lorvonix.lib.im_biz.card.CardInfo;

public class VoiceCardBiz implements CardBiz {
    @Override
    public CardInfo getCardInfo(YmmMsg data) {
        // Non-empty voice content selects one content card for both directions; otherwise separate
        // receive and send generators are used.
        if (!TextUtils.isEmpty(((YmmAudioMsgBody) data.getBody()).getVoiceContent())) {
            return CardInfo.createCardInfo(CardVoiceWithContent.GENERATOR, CardInfo.directionOf(data));
        }
        return CardInfo.createCardInfo(data.isDirectionReceive() ? CardVoice.GENERATOR_R : CardVoice.GENERATOR_S, CardInfo.directionOf(data));
    }
}
