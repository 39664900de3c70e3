/*
 * Renders a text chat message. The body content is optionally parsed as HTML, given clickable
 * phone numbers and smiley images, and then set on a TextView whose background and arrow icons
 * depend on direction. Long-presses on the text go to an OnCardTextLongClickListener that is held
 * weakly; CardSend installs it through setListener. Links in parsed HTML either dispatch a
 * customer-service transfer event for the conversation or open the URL.
 */
package com.lorvonix.lib.im.ui.chat.card;

import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.im.base.bean.msg.YmmCommonTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.util.IMChatClickablePhoneUtils;
import com.lorvonix.lib.im.util.IMSmileUtils;
import com.lorvonix.lib.im.util.LinkMovementClickMethod;
import com.lorvonix.lib.im.util.SystemTool;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.widget.v2.listener.UrlClickListener;
import com.lorvonix.widget.v2.utils.RichTextUtil;

import java.lang.ref.WeakReference;

public class CardText extends MsgCard {
    private TextView msgText;
    private ImageView iv_receive_arrow;
    private ImageView iv_send_arrow;

    /**
     * Weak, so this card does not keep its owner alive; the owner must hold a strong reference
     * itself, as CardSend does with a final field.
     */
    public WeakReference<OnCardTextLongClickListener> mWeakListener;

    protected CardText(View itemView) {
        super(itemView);
        msgText = itemView.findViewById(R.id.msg_text);
        iv_receive_arrow = itemView.findViewById(R.id.iv_receive);
        iv_send_arrow = itemView.findViewById(R.id.iv_send);
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        // Registered again on every bind. Returning false reports the press as not handled.
        msgText.setOnLongClickListener(view -> {
            if (mWeakListener != null) {
                OnCardTextLongClickListener listener = mWeakListener.get();
                if (listener != null) {
                    listener.onCardTextLongClick(msgText);
                }
            }
            return false;
        });

        YmmCommonTxtMsgBody body = (YmmCommonTxtMsgBody) msg.getBody();

        // A null body or null content renders as an empty string.
        String txt = "";
        if (body != null && body.getContent() != null) {
            txt = body.getContent();
        }

        // 是否需要富文本解析
        Integer needParser = msg.getAttribute("needParser", 0);
        // Only the value 1 enables HTML parsing, and a missing attribute defaults to 0.
        boolean richTextParserEnabled = needParser == 1;

        SpannableString text = richTextParserEnabled
                ? new SpannableString(RichTextUtil.parseHtml(txt, msgText, new UrlClickListener() {
            @Override
            public void onUrlClicked(String url) {
                // This one link is not opened. Instead it becomes a customer-service message event
                // sent through the dispatcher for this conversation; any other URL is logged and
                // opened.
                if ("ymm://im/transfer-to-manual-customer-service".equals(url)) {
                    ImEventDispatcher.SendCsMessageEvent event = new ImEventDispatcher.SendCsMessageEvent();
                    event.setContent("转接人工客服");
                    event.setAppSend(1);

                    ImEventDispatcher.INSTANCE
                            .getDispatcher(msg.getConversationId())
                            .dispatchSendCsMessage(event);
                } else {
                    Log.d("LINK", url + " Clicked");
                    SystemTool.openUrl(getContext(), url);
                }
            }
        })) : new SpannableString(txt);

        // Phone spans are added to the same SpannableString before the smiley conversion.
        IMChatClickablePhoneUtils.addClickeablePhone(getContext(), text, msg.getConversationType());

        // Without this movement method, the link and phone spans would not receive taps.
        msgText.setMovementMethod(LinkMovementClickMethod.getInstance());
        Spannable span = IMSmileUtils.getSmiledText(getContext(), text);
        msgText.setText(span, TextView.BufferType.SPANNABLE);

        // Conversation type 10001 also toggles the send and receive arrow images. Other types only
        // switch the background and leave the arrows as the layout or an earlier bind set them.
        boolean isDriverType = msg.getConversationType() == 10001;
        if (isDriverType) {
            if (msg.getDirection() == YmmMsg.YmmMsgDirection.SEND) {
                msgText.setBackgroundResource(R.drawable.im_chat_row_bg_dark);
                iv_send_arrow.setVisibility(View.VISIBLE);
                iv_receive_arrow.setVisibility(View.GONE);
            } else {
                msgText.setBackgroundResource(R.drawable.im_chat_row_bg_light);
                iv_send_arrow.setVisibility(View.GONE);
                iv_receive_arrow.setVisibility(View.VISIBLE);
            }
        } else {
            if (msg.getDirection() == YmmMsg.YmmMsgDirection.SEND) {
                msgText.setBackgroundResource(R.drawable.im_chat_row_bg_dark);
            } else {
                msgText.setBackgroundResource(R.drawable.im_chat_row_bg_light);
            }
        }
    }

    public static final Generator<CardText> GENERATOR = new Generator<CardText>(CardText.class, R.layout.im_card_text) {
        @Override
        protected CardText create(View itemView) {
            return new CardText(itemView);
        }
    };

    /**
     * Wraps the listener in a new WeakReference, replacing any earlier one.
     */
    public void setListener(OnCardTextLongClickListener listener) {
        this.mWeakListener = new WeakReference<>(listener);
    }

    public interface OnCardTextLongClickListener {
        void onCardTextLongClick(View v);
    }
}
