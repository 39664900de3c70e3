/*
 * Wraps an inner message card in the sender-side chat row and shows the sending state around it.
 * setCard builds the inner card from a Generator into the container and routes its long-presses to
 * a pop-up menu. onUpdate fills the avatar, the send-status indicators and the read state, then
 * hands the message to that inner card. Inner cards such as CardServerSendLocation can then call
 * updateQuickAction to show an action button supplied by the message's biz. Tapping the failure
 * marker asks for confirmation and resends through the message's Conversation, and setCard must
 * run before onUpdate because onUpdate calls card.setMsg.
 */
package com.lorvonix.lib.im.ui.chat.card;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvonix.biz.verify.data.DriverUserProfile;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.widget.WithdrawHint;
import com.lorvonix.lib.im.util.IMDateUtil;
import com.lorvonix.lib.im.util.IMPopMenuUtil;
import com.lorvonix.lib.im.util.IMUserUtils;
import com.lorvonix.lib.im_biz.MenuInfo;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.lib.im_biz.QuickActionInfo;
import com.lorvonix.lib.im_biz.RealMsgBiz;
import com.lorvonix.lib.loader.ImageLoader;

import java.util.Date;

public class CardSend extends MsgCard {
    private ImageView userAvatar;
    private ImageView userAvatarBadge;

    private TextView timestamp;
    private TextView readState;
    private WithdrawHint withdrawHint;

    /**
     * Inner content card that setCard creates inside container; it stays null until setCard runs.
     */
    private MsgCard card;
    private FrameLayout container;

    private View sendFail;
    private TextView tvSendFailTips;

    private TextView quickActionBtn;

    private View progress;

    private View normalContainer;

    /**
     * Given to CardText cards so that a long-press on the text itself opens the same menu.
     * CardText keeps it only through a WeakReference, so this final field is what keeps it alive
     * for as long as this card exists.
     */
    private final CardText.OnCardTextLongClickListener listener = view -> showPopMenuView(view);
    private final View.OnLongClickListener longCLickL = view -> {
        return showPopMenuView(view);
    };

    private View.OnClickListener clickL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resend flow: confirming resets the status to CREATE and then sends through the
            // conversation found by id. If no conversation is registered for that id, nothing is
            // sent but the status is still CREATE.
            new XWAlertDialog.Builder(getContext())
                    .setTitle(getContext().getString(R.string.resend))
                    .setMessage(getContext().getString(R.string.confirm_resend))
                    .setPositiveButton(getContext().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The status is reset before sending, so a later onUpdate shows the
                            // progress spinner instead of the failure marker.
                            getMsg().setStatus(YmmMsg.YmmMsgStatus.CREATE);
                            Conversation conversation = Conversation.getInstance(getMsg().getConversationId());
                            if (conversation != null) {
                                conversation.sendMessage(getMsg());
                            }
                        }
                    })
                    .setNegativeButton(getContext().getString(R.string.cancel), null)
                    .show();
        }
    };

    protected CardSend(View itemView) {
        super(itemView);

        timestamp = (TextView) findViewById(R.id.timestamp);
        container = (FrameLayout) findViewById(R.id.container);
        userAvatar = (ImageView) findViewById(R.id.user_avatar);
        userAvatarBadge = (ImageView) findViewById(R.id.user_avatar_badge);
        readState = (TextView) findViewById(R.id.read_state);
        withdrawHint = (WithdrawHint) findViewById(R.id.withdraw_hint_widget);
        normalContainer = findViewById(R.id.send_card_container_normal);
        sendFail = findViewById(R.id.send_fail);
        tvSendFailTips = (TextView) findViewById(R.id.tv_send_fail_tips);
        progress = findViewById(R.id.progress);
        // Only the failure marker takes clicks, and it is visible only while the status isFail.
        sendFail.setOnClickListener(clickL);
        quickActionBtn = (TextView) findViewById(R.id.btn_quick_action);
    }

    /**
     * Generates the inner card with container as its parent and attaches its view. A second call
     * would add another view to container and replace card. Returns this so the call can be
     * chained.
     */
    public CardSend setCard(Generator<? extends MsgCard> genCard) {
        card = genCard.generate(LayoutInflater.from(getContext()), container);
        container.addView(card.getView());
        card.getView().setOnLongClickListener(longCLickL);
        // Text cards set their own long-click handler on their inner TextView, so they also get
        // this listener to open the same menu from there.
        if (card instanceof CardText) {
            ((CardText) card).setListener(listener);
        }
        return this;
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        // Start time for the duration logged at the end of onUpdate.
        final long SYST = SystemClock.elapsedRealtime();
        // valid 3: the message was withdrawn
        if (msg.getValid() == 3) {
            withdrawHint.setVisibility(View.VISIBLE);
            withdrawHint.update(getContext(), WithdrawHint.Style.SEND, msg);
            normalContainer.setVisibility(View.GONE);
            return;
        } else {
            // Other values must restore both views, because this card may earlier have shown a
            // withdrawn message.
            withdrawHint.setVisibility(View.GONE);
            normalContainer.setVisibility(View.VISIBLE);
        }
        timestamp.setText(IMDateUtil.getTimestampString(new Date(msg.getMsgTime())));
        timestamp.setVisibility(View.GONE);

        // If no Conversation is registered for the message, binding stops here, and avatar, status
        // and inner card keep whatever an earlier bind left.
        if (Conversation.getInstance(msg.getConversationId()) == null) {
            return;
        }

        // This is the sender side, so the avatar is always the current user's.
        IMUserUtils.setUserAvatar(getContext(), IMManager.INSTANCE.getCurrentUserId(), userAvatar);
        // Only the driver client draws a frame over the avatar, and only when the profile has a
        // non-empty frame URL; otherwise the badge view is left untouched.
        if (ClientUtil.isDriverClient()) {
            DriverUserProfile profile = ClientUtil.getDriverProfile();
            if (profile != null && !TextUtils.isEmpty(profile.getRectAvatarPicFrame())) {
                ImageLoader.with(getContext())
                        .load(profile.getRectAvatarPicFrame())
                        .into(userAvatarBadge);
            }
        }

        YmmMsg.YmmMsgStatus status = msg.getStatus();
        // Any failing status shows the marker. Risk interception gets a platform-restriction tip,
        // and every other failure gets a generic send-failed tip.
        if (status.isFail()) {
            sendFail.setVisibility(View.VISIBLE);
            if (status == YmmMsg.YmmMsgStatus.FAIL_RISK_INTERCEPTION) {
                tvSendFailTips.setText("您发送的消息违反了平台限制，请核实");
            } else {
                tvSendFailTips.setText("发送失败");
            }
        } else {
            sendFail.setVisibility(View.GONE);
        }
        // The spinner shows during CREATE or INPROGRESS. INVISIBLE rather than GONE keeps its
        // space in the layout once sending ends.
        progress.setVisibility(status == YmmMsg.YmmMsgStatus.CREATE || status == YmmMsg.YmmMsgStatus.INPROGRESS ? View.VISIBLE : View.INVISIBLE);
        // Read state is shown only after SUCCESS; its text and colour follow isUnRead.
        readState.setVisibility(status == YmmMsg.YmmMsgStatus.SUCCESS ? View.VISIBLE : View.GONE);
        readState.setText(msg.isUnRead() ? R.string.msg_state_unread : R.string.msg_state_read);
        readState.setTextColor(ContextCompat.getColor(getContext(), msg.isUnRead() ?
                R.color.im_chat_message_not_ack : R.color.im_chat_message_acked));

        // Hidden before card.setMsg, so an inner card that calls updateQuickAction while binding
        // can show it again.
        quickActionBtn.setVisibility(View.GONE);
        card.setMsg(msg);

        Log.i("CardSend", msg + " onUpdate: " + (SystemClock.elapsedRealtime() - SYST));
    }

    /**
     * Shows the first quick action offered by the message's RealMsgBiz; the cast throws if
     * getMsgBiz returns another type. Only index 0 is used: titles {"Navigate","Call"} with ids
     * {7,9} show "Navigate", and a click runs doQuickAction(7, msg, card). With isSameType true,
     * read state follows SUCCESS as in onUpdate; with false it is hidden.
     */
    public void updateQuickAction(YmmMsg msg, boolean isSameType) {
        RealMsgBiz biz = (RealMsgBiz) msg.getMsgBiz();

        QuickActionInfo actionInfo = biz.getActionInfo(msg);
        if (actionInfo != null) {
            CharSequence[] nameArr = actionInfo.getTitles();
            int[] idArr = actionInfo.getIds();
            // If either array is null, the button keeps its previous visibility.
            if (nameArr == null || idArr == null) {
                return;
            }
            quickActionBtn.setVisibility(View.VISIBLE);
            quickActionBtn.setText(nameArr[0]);
            quickActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    biz.doQuickAction(idArr[0], msg, card);
                }
            });
            if (isSameType) {
                readState.setVisibility(msg.getStatus() == YmmMsg.YmmMsgStatus.SUCCESS ? View.VISIBLE : View.GONE);
            } else {
                readState.setVisibility(View.GONE);
            }
        } else {
            quickActionBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the biz-supplied menu anchored at view, limited vertically by the on-screen visible
     * bounds of this row's parent. Returns false when the biz offers no menu, so the long-press is
     * not consumed.
     */
    private boolean showPopMenuView(View view) {
        Rect r = new Rect();
        View parent = ((View) getView().getParent());
        parent.getGlobalVisibleRect(r);

        int top = r.top;
        int bottom = r.bottom;

        RealMsgBiz biz = (RealMsgBiz) getMsg().getMsgBiz();
        MenuInfo info = biz.getMenuInfo(getMsg());

        if (info == null) {
            return false;
        }
        IMPopMenuUtil.showPopMenu(info.getNames(), info.getIds(), view, top, bottom, false, new IMPopMenuUtil.OnPopMenuClickedListener() {
            @Override
            public void onMenuClicked(String name, int id) {
                // getMsg() is read at click time, so the action applies to the message the card
                // holds at that moment.
                biz.doMenuAction(id, name, getMsg(), card);
            }
        });
        return true;
    }

    /**
     * Factory that ties this class to the im_card_send layout.
     */
    public static final Generator<CardSend> GENERATOR = new Generator<CardSend>(CardSend.class, R.layout.im_card_send) {
        @Override
        protected CardSend create(View itemView) {
            return new CardSend(itemView);
        }
    };

}
