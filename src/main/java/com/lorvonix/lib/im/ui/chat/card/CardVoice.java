/*
 * Binds a voice message to a row: it shows the duration, an animated speaker icon while this
 * message is the one playing, the unread dot for received messages, and an arrow for one
 * conversation type. onUpdate decides the playing state from IMChatRowVoicePlayClickListener's
 * static playMsgId and isPlaying fields. A tap hands the message, icon and unread views to a new
 * instance of that listener, then records a tap statistic chosen by conversation kind.
 */
package com.lorvonix.lib.im.ui.chat.card;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.adapter.CommonAdapter;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.ViewHolder;
import com.lorvonix.lib.im.base.bean.msg.YmmAudioMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.util.IMChatRowVoicePlayClickListener;
import com.lorvonix.lib.im_biz.MsgCard;

public class CardVoice extends MsgCard implements View.OnClickListener {
    /**
     * Send and receive rows use different layouts but the same class; onUpdate picks icons by the
     * message's direction, not by layout.
     */
    public static final Generator<CardVoice> GENERATOR_S = new Generator<CardVoice>(CardVoice.class, R.layout.im_card_voice_send) {
        @Override
        protected ViewHolder create(View view) {
            return new CardVoice(view);
        }
    };
    public static final Generator<CardVoice> GENERATOR_R = new Generator<CardVoice>(CardVoice.class, R.layout.im_card_voice_receive) {
        @Override
        protected ViewHolder create(View view) {
            return new CardVoice(view);
        }
    };

    /**
     * Placeholder adapter handed to the play listener and shared by all CardVoice rows; its
     * getView returns null, so it supplies no row views.
     */
    private static BaseAdapter mockAdapter = new CommonAdapter() {
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    };

    private ImageView icon;
    private TextView length;
    private ImageView unread;
    private ImageView ivArrow;

    /**
     * The whole row is the click target, handled by onClick below.
     */
    protected CardVoice(View itemView) {
        super(itemView);
        icon = (ImageView) findViewById(R.id.icon);
        length = (TextView) findViewById(R.id.length);
        unread = (ImageView) findViewById(R.id.unread);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        // Assumes an audio body; any other body type makes this cast throw ClassCastException.
        final YmmAudioMsgBody body = (YmmAudioMsgBody) msg.getBody();

        // A duration of 12 shows as 12". Zero or less hides the label with INVISIBLE, which keeps
        // its space in the layout.
        if (body.getDuration() > 0L) {
            length.setText(body.getDuration() + "\"");
            length.setVisibility(View.VISIBLE);
        } else {
            length.setVisibility(View.INVISIBLE);
        }

        // The animated icon is used only when this message's id equals the static playMsgId and
        // isPlaying is set. Rebinding sets a fresh drawable and starts it, so the animation shows
        // on a recycled row.
        if (IMChatRowVoicePlayClickListener.playMsgId != null && IMChatRowVoicePlayClickListener.playMsgId.equals(msg.getMsgId()) && IMChatRowVoicePlayClickListener.isPlaying) {
            if (msg.isDirectionReceive()) {
                icon.setImageResource(R.drawable.voice_from_icon);
            } else {
                icon.setImageResource(R.drawable.voice_to_icon);
            }
            // The playing drawables must be AnimationDrawable, or this cast fails.
            AnimationDrawable voiceAnimation = (AnimationDrawable) icon.getDrawable();
            voiceAnimation.start();
        } else {
            // Otherwise a fixed frame is shown for the direction.
            if (msg.isDirectionReceive()) {
                icon.setImageResource(R.drawable.ease_chatfrom_voice_playing_f3);
            } else {
                icon.setImageResource(R.drawable.ease_chatto_voice_playing_f3);
            }

        }
        // The unread dot is updated only for received messages; on sent rows it keeps whatever
        // visibility the layout or an earlier bind gave it.
        if (msg.isDirectionReceive()) {
            if (msg.isListened()) {
                unread.setVisibility(View.INVISIBLE);
            } else {
                unread.setVisibility(View.VISIBLE);
            }
        }

        // The arrow is shown for conversation type 10001 only.
        if(msg.getConversationType() == 10001){
            ivArrow.setVisibility(View.VISIBLE);
        }else{
            ivArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast requires the row's context to be an Activity. A fresh listener is built on each
        // tap from the message bound at that moment.
        new IMChatRowVoicePlayClickListener(getMsg(), icon, unread, mockAdapter, (Activity)getContext()).onClick(getView());

        // Customer-service conversations log under onlineSession-window; other conversations log
        // under im_drivers for type 6 and under im_new for the rest.
        if(!getMsg().isCsConversation()){
            if(getMsg().getConversationType() == 6){
                StatsTracker.statsTap("im_drivers", "click_msg_voice");
            }else{
                StatsTracker.statsTap("im_new", "click_msg_voice");
            }
        }else{
            StatsTracker.statsTap("onlineSession-window", "click_msg_voice");
        }
    }


}
