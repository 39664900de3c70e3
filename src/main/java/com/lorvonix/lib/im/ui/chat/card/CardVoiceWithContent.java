/*
 * Binds a voice message that carries text content into a bubble row: it colours the bubble by
 * direction, animates the icon while this message is the one playing, and shows the voice text
 * when present. One layout serves both directions, and onUpdate switches the styling, toggling the
 * direction arrows only for conversation type 10001. A tap runs IMChatRowVoicePlayClickListener
 * without an unread view and logs the same tap statistics as CardVoice.
 */
package com.lorvonix.lib.im.ui.chat.card;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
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

public class CardVoiceWithContent extends MsgCard {

    /**
     * Single layout for both directions.
     */
    public static final Generator<CardVoiceWithContent> GENERATOR = new Generator<CardVoiceWithContent>(
            CardVoiceWithContent.class, R.layout.im_card_voice_with_content) {
        @Override
        protected ViewHolder create(View view) {
            return new CardVoiceWithContent(view);
        }
    };

    /**
     * Placeholder adapter for the play listener, shared by all rows of this class; its getView
     * returns null.
     */
    private static BaseAdapter mockAdapter = new CommonAdapter() {
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    };

    private View bubble;
    private ImageView icon;
    private TextView cardTitle;
    private TextView content;
    private ImageView iv_receive_arrow;
    private ImageView iv_send_arrow;

    /**
     * Built once per row, but it reads getMsg() at tap time, so it uses the message bound at that
     * moment. It passes null where CardVoice passes its unread view.
     */
    private View.OnClickListener clickL = new View.OnClickListener() {
        public void onClick(View v) {
            // The row's context must be an Activity for this cast.
            new IMChatRowVoicePlayClickListener(getMsg(), icon, null, mockAdapter, (Activity)getContext()).onClick(getView());

            // Customer-service conversations log under onlineSession-window; others log under
            // im_drivers for type 6 and under im_new otherwise.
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
    };

    protected CardVoiceWithContent(View itemView) {
        super(itemView);

        bubble = findViewById(R.id.bubble);
        cardTitle = (TextView) findViewById(R.id.card_title);
        content = (TextView) findViewById(R.id.content);
        icon = (ImageView) findViewById(R.id.icon);
        // The arrow views are shown or hidden only in the 10001 branch of onUpdate.
        iv_receive_arrow = itemView.findViewById(R.id.iv_receive);
        iv_send_arrow = itemView.findViewById(R.id.iv_send);

        itemView.setOnClickListener(clickL);
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        // Assumes an audio body; other bodies make the cast throw.
        final YmmAudioMsgBody body = (YmmAudioMsgBody) msg.getBody();
        // For type 10001, received bubbles get the light background, 333333 text and the receive
        // arrow; sent ones get the dark background and the send arrow.
        if(msg.getConversationType() == 10001){
            if(msg.isDirectionReceive()){
                bubble.setBackgroundResource(R.drawable.im_chat_row_bg_light);
                cardTitle.setTextColor(getContext().getResources().getColor(R.color.text_333333));
                content.setTextColor(getContext().getResources().getColor(R.color.text_333333));
                iv_send_arrow.setVisibility(View.GONE);
                iv_receive_arrow.setVisibility(View.VISIBLE);
            }else{
                bubble.setBackgroundResource(R.drawable.im_chat_row_bg_dark);
                iv_send_arrow.setVisibility(View.VISIBLE);
                iv_receive_arrow.setVisibility(View.GONE);
            }
        }else {
            // Other types set only the background and, for received messages, the text colour;
            // arrow visibility is left as it was.
            if (msg.isDirectionReceive()) {
                bubble.setBackgroundResource(R.drawable.im_chat_row_bg_light);
                cardTitle.setTextColor(getContext().getResources().getColor(R.color.text_333333));
                content.setTextColor(getContext().getResources().getColor(R.color.text_333333));
            } else {
                bubble.setBackgroundResource(R.drawable.im_chat_row_bg_dark);

            }
        }

        // Animated only when this message's id equals the static playMsgId and isPlaying is set;
        // otherwise a fixed frame is shown for the direction.
        if (IMChatRowVoicePlayClickListener.playMsgId != null && IMChatRowVoicePlayClickListener.playMsgId.equals(msg.getMsgId()) && IMChatRowVoicePlayClickListener.isPlaying) {
            if (msg.isDirectionReceive()) {
                icon.setImageResource(R.drawable.voice_with_content_receive_icon);
            } else {
                icon.setImageResource(R.drawable.voice_with_content_send_icon);
            }
            // The playing drawables must be AnimationDrawable for this cast.
            AnimationDrawable voiceAnimation = (AnimationDrawable) icon.getDrawable();
            voiceAnimation.start();
        } else {
            if(msg.isDirectionReceive()){
                icon.setImageResource(R.drawable.im_audio_receive_play_anim_p3);
            }else{
                icon.setImageResource(R.drawable.im_audio_send_play_anim_p3);
            }
        }

        // Null or empty content hides the text view; otherwise it is filled and shown, so a
        // recycled row never shows old text from another message.
        final String voiceContent = body.getVoiceContent();
        if (TextUtils.isEmpty(voiceContent)) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(voiceContent);
            content.setVisibility(View.VISIBLE);
        }
    }

}
