/*
 * Shows a list of YmmMsg in a RecyclerView, with a card layout chosen per message. Each message's
 * biz object, cast to RealMsgBiz, picks a CardInfo, and that CardInfo's index is used as the view
 * type. onCreateViewHolder turns the index back into a CardInfo and asks the subclass for a
 * matching MsgCard. The card is wrapped in a CardHolder, and binding simply hands the message to
 * that card.
 */
package com.lorvonix.lib.im_biz.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.adapter.RecyclerAdapter;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.lib.im_biz.RealMsgBiz;

public abstract class MsgCardAdapter extends RecyclerAdapter<YmmMsg, MsgCardAdapter.CardHolder> {
    private LayoutInflater inflater;

    public MsgCardAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is an int, so the CardInfo goes through CardInfo's index mapping here and
        // is mapped back in onCreateViewHolder.
        return CardInfo.getCardIndex(getCardInfo(position));
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardInfo cardInfo = CardInfo.getCardInfo(viewType);
        // Subclasses decide which MsgCard layout each CardInfo gets, and the card's own view
        // becomes the holder's item view.
        MsgCard card = createMsgCard(inflater, parent, cardInfo);
        return new CardHolder(card);
    }

    protected abstract MsgCard createMsgCard(LayoutInflater inflater, ViewGroup parent, CardInfo cardInfo);

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        holder.setData(getItem(position));
    }

    public CardInfo getCardInfo(int position) {
        YmmMsg msg = getItem(position);
        // The cast requires every item's biz object to be a RealMsgBiz; any other type throws
        // ClassCastException when the view type is computed.
        return ((RealMsgBiz) msg.getMsgBiz()).getCardInfo(msg);
    }

    public RealMsgBiz getMsgBiz(int position) {
        YmmMsg msg = getItem(position);
        return ((RealMsgBiz) msg.getMsgBiz());
    }

    static class CardHolder extends RecyclerView.ViewHolder {

        private MsgCard card;

        public CardHolder(MsgCard card) {
            super(card.getView());
            this.card = card;
        }

        public void setData(YmmMsg msg) {
            // All per-message rendering is delegated to the card, so the holder keeps no other
            // state.
            this.card.setMsg(msg);
        }
    }
}
