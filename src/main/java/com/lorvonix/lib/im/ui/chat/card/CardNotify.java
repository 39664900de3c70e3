/*
 * Renders a notification card from a CardNotifyInfo body object, turning its HTML message into
 * text with clickable links and showing an optional title. A "finish_conversation" body type adds
 * an icon to the left of the title. A null body object hides the whole card.
 */
package com.lorvonix.lib.im.ui.chat.card;

import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.biz.bean.CardNotifyInfo;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.util.LinkMovementClickMethod;
import com.lorvonix.lib.im.util.SystemTool;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.widget.v2.listener.UrlClickListener;
import com.lorvonix.widget.v2.utils.RichTextUtil;

public class CardNotify extends MsgCard {

    public static final Generator<CardNotify> GENERATOR = new Generator<CardNotify>(CardNotify.class, R.layout.im_card_warning) {

        @Override
        protected CardNotify create(View view) {
            return new CardNotify(view);
        }
    };

    private TextView text;
    private TextView tvTitle;
    protected CardNotify(View view) {
        super(view);

        text = findViewById(R.id.text);
        tvTitle = findViewById(R.id.title);
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        YmmCardMsgBody body = (YmmCardMsgBody) msg.getBody();
        CardNotifyInfo cardNotify = (CardNotifyInfo) body.getBodyObj();
        if (cardNotify != null) {
            // Links parsed from the HTML call back here, and each clicked URL is opened through
            // SystemTool with the card's context.
            Spanned spanned = RichTextUtil.parseHtml(
                    cardNotify.getMessage(),
                    text, new UrlClickListener() {
                        @Override
                        public void onUrlClicked(String url) {
                            Log.d("LINK", url + " Clicked");
                            SystemTool.openUrl(getContext(), url);
                        }
                    });
            // The movement method is what lets the link spans receive touches; without it the
            // parsed links would display but not respond.
            text.setMovementMethod(LinkMovementClickMethod.getInstance());
            text.setText(spanned);
            // An empty title leaves tvTitle unchanged, so a recycled view keeps the layout text or
            // the previous binding's title.
            if (!TextUtils.isEmpty(cardNotify.getTitle())) {
                tvTitle.setText(cardNotify.getTitle());
            }
            if (TextUtils.equals(body.getType(), "finish_conversation")) {
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(getContext(),R.drawable.trade_hint_img), null, null, null);
            } else {
                // Clearing the drawables stops a recycled view from keeping the icon of an earlier
                // finish_conversation message.
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

}
