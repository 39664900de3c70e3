/*
 * Wraps an inner message card in the incoming-message layout, adding the avatar, badge,
 * quick-action button, withdrawn hint and long-press menu. setCard must run before onUpdate,
 * because onUpdate forwards the message to the inner card and the quick action and menu hand that
 * card to the business logic. onUpdate either shows the withdrawn hint and stops, or fills the
 * avatar from the conversation, refreshes the quick action and then binds the inner card. Quick
 * actions and menu entries both come from the message's RealMsgBiz.
 */
package com.lorvonix.lib.im.ui.chat.card;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.bean.RealUserInfoResponse;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.bean.UserInfoDetail;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.db.ConversationDataSource;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.widget.WithdrawHint;
import com.lorvonix.lib.im.util.AvatarUtil;
import com.lorvonix.lib.im.util.IMDateUtil;
import com.lorvonix.lib.im.util.IMPopMenuUtil;
import com.lorvonix.lib.im_biz.MenuInfo;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.lib.im_biz.QuickActionInfo;
import com.lorvonix.lib.im_biz.RealMsgBiz;
import com.lorvonix.lib.lib_im_service.data.IMUserInfo;
import com.lorvonix.lib.loader.ImageLoader;
import com.lorvonix.lib.scheme.Router;

import java.util.Date;

public class CardReceive extends MsgCard {

    public static final Generator<CardReceive> GENERATOR = new Generator<CardReceive>(CardReceive.class, R.layout.im_card_receive) {

        @Override
        protected CardReceive create(View view) {
            return new CardReceive(view);
        }
    };

    private FrameLayout container;
    private ImageView userAvatar;
    private ImageView userAvatarBadge;
    private ImageView userAvatarHighCredit;
    private TextView quickActionBtn;
    private TextView timestamp;
    private View progress;
    private WithdrawHint withdrawHint;
    private View normalContainer;
    /**
     * The inner card is null until setCard runs.
     */
    private MsgCard card;

    /**
     * 万能面板tv
     */
    private final TextView mPanelTv;
    protected CardReceive(View view) {
        super(view);
        timestamp = findViewById(R.id.timestamp);
        container = view.findViewById(R.id.container);
        userAvatar = view.findViewById(R.id.user_avatar);
        userAvatarBadge = view.findViewById(R.id.user_avatar_badge);
        userAvatarHighCredit = view.findViewById(R.id.user_avatar_high_credit);
        withdrawHint = view.findViewById(R.id.withdraw_hint_widget);
        normalContainer = view.findViewById(R.id.receive_card_container_normal);
        progress = findViewById(R.id.progress);
        userAvatar.setOnClickListener(avatarClickL);
        quickActionBtn = findViewById(R.id.btn_quick_action);
        mPanelTv = findViewById(R.id.tv_panel);
    }

    /**
     * The inner card is inflated into container; each call adds another child view, and the method
     * returns this for chaining.
     */
    public CardReceive setCard(Generator<? extends MsgCard> generator) {
        this.card = generator.generate(LayoutInflater.from(getContext()), container);
        container.addView(card.getView());

        this.card.getView().setOnLongClickListener(longCLickL);
        // CardText reports its own long clicks through this listener, which opens the same pop
        // menu as the inner view's long click.
        if (card instanceof CardText) ((CardText) card).setListener(listener);
        return this;
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        final int valid = msg.getValid();
        // valid state 3: message withdrawn
        if (valid == 3) {
            withdrawHint.setVisibility(View.VISIBLE);
            withdrawHint.update(getContext(), WithdrawHint.Style.RECEIVE, msg);
            normalContainer.setVisibility(View.GONE);
            return;
        } else {
            withdrawHint.setVisibility(View.GONE);
            normalContainer.setVisibility(View.VISIBLE);
        }

        // The timestamp text is set but the view is then hidden.
        timestamp.setText(IMDateUtil.getTimestampString(new Date(msg.getMsgTime())));
        timestamp.setVisibility(View.GONE);

        Conversation conversation = Conversation.getInstance(msg.getConversationId());
        // With no cached conversation the avatar, badge and panel views keep whatever a recycled
        // view last showed.
        if (conversation != null) {
            UserInfoDetail toUserDetail = conversation.getToUserDetail();
            String avatarUrl = getUserAvatar(msg, conversation);
            String pendantUrl = null;
            // The panel is hidden first so that it ends up hidden whenever there is no user
            // detail.
            mPanelTv.setVisibility(View.GONE);
            if (toUserDetail != null) {
                pendantUrl = toUserDetail.getUserAvatarBadge();
                mPanelTv.setVisibility(toUserDetail.getTagType() == 1 ? View.VISIBLE : View.GONE);
            }

            ImageLoader.with(getContext())
                    .load(avatarUrl)
                    .centerCrop()
                    .round(2)
                    .placeHolder(R.drawable.icon_avatar_default)
                    .errorPlaceHolder(R.drawable.icon_avatar_default)
                    .into(userAvatar);
            // An empty badge URL clears the image so that a recycled row does not show another
            // user's badge.
            if (!TextUtils.isEmpty(pendantUrl)) {
                ImageLoader.with(getContext()).load(pendantUrl).into(userAvatarBadge);
            } else {
                userAvatarBadge.setImageDrawable(null);
            }

        }
        progress.setVisibility(View.INVISIBLE);
        updateQuickAction(msg, false);

        // The inner card is bound only after the wrapper views are updated.
        card.setMsg(msg);
    }

    /**
     * Only the first title and first id are used; with titles {"Call","Copy"} and ids {5,7} the
     * button reads "Call" and a click runs action 5. A null info hides the button.
     */
    public void updateQuickAction(YmmMsg msg, boolean imageLoad) {
        RealMsgBiz biz = (RealMsgBiz) msg.getMsgBiz();
        QuickActionInfo actionInfo = biz.getActionInfo(msg);
        if (actionInfo != null) {
            CharSequence[] titles = actionInfo.getTitles();
            int[] ids = actionInfo.getIds();
            // Null arrays return before any visibility change, so the button keeps its previous
            // state.
            if (titles == null || ids == null) return;

            quickActionBtn.setVisibility(View.VISIBLE);
            quickActionBtn.setText(titles[0]);
            // The click handler uses the msg passed in here, not getMsg() at click time.
            quickActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    biz.doQuickAction(ids[0], msg, card);
                }
            });
        } else {
            quickActionBtn.setVisibility(View.GONE);
        }
    }


    private final CardText.OnCardTextLongClickListener listener = (View postionView) -> CardReceive.this.showPopMenuView(postionView);

    /**
     * Opens the peer's profile by routing the user-detail schema; nothing happens without a
     * conversation, a detail, a schema, or a routed intent.
     */
    private View.OnClickListener avatarClickL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Conversation conversation = Conversation.getInstance(getMsg().getConversationId());
            if (conversation == null) {
                return;
            }
            UserInfoDetail detail = conversation.getToUserDetail();
            if (detail == null || TextUtils.isEmpty(detail.getUserDetailSchema())) {
                return;
            }
            Intent intent = Router.route(getContext(), Uri.parse(detail.getUserDetailSchema()));
            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
    };

    private View.OnLongClickListener longCLickL = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return showPopMenuView(v);
        }
    };

    /**
     * The parent's visible top and bottom bound where the menu is placed. Returning false when
     * there is no menu leaves the long click unconsumed, and a chosen entry passes its id, its
     * name, the current message and the inner card to the business logic.
     */
    private boolean showPopMenuView(View postionView) {
        //获取父布局的显示矩形范围
        Rect parentRect = new Rect();
        ((View) getView().getParent()).getGlobalVisibleRect(parentRect);

        RealMsgBiz biz = (RealMsgBiz) getMsg().getMsgBiz();
        MenuInfo menuInfo = biz.getMenuInfo(getMsg());
        if (menuInfo == null) return false;

        IMPopMenuUtil.showPopMenu(menuInfo.getNames(), menuInfo.getIds(),
                postionView, parentRect.top, parentRect.bottom, true, new IMPopMenuUtil.OnPopMenuClickedListener() {
                    @Override
                    public void onMenuClicked(String name, int id) {
                        biz.doMenuAction(id, name, getMsg(), card);
                    }
                });
        return true;
    }

    /**
     * A null or empty tag list returns early and leaves the high-credit mark as it was. Otherwise
     * a match shows it and stops the loop, and a non-matching tag before that hides it; for codes
     * {1, 10002} the mark is hidden and then shown.
     */
    private void setHighCreditUserAvatar(Conversation conversation) {
        UserInfoDetail detail = conversation.getToUserDetail();
        if (detail == null || detail.getVipData() == null || CollectionUtil.isNotEmpty(detail.getVipData().getUserTagList()) == false) {
            return;
        }

        // tag code 10002: high credit user
        for (RealUserInfoResponse.VipListData data : detail.getVipData().getUserTagList()) {
            if (data.code == 10002) {
                userAvatarHighCredit.setVisibility(View.VISIBLE);
                break;
            } else {
                userAvatarHighCredit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The sources are tried in order: the message extension avatar in customer-service
     * conversations, then the user detail, then the chat info, and then a local database lookup by
     * user id, which is 0 when neither object exists. An empty-string avatar skips the database
     * lookup, and a null URL becomes "".
     */
    private String getUserAvatar(YmmMsg msg, Conversation conversation) {
        if (msg.isCsConversation()) {
            setHighCreditUserAvatar(conversation);
            String avatar = msg.getUserAvatarFromExt();
            Log.e("getUserAvatar", "getUserAvatar: " + avatar);
            if (!TextUtils.isEmpty(avatar)) {
                return AvatarUtil.getAvatarUrl(avatar);
            }
        }

        String avatar = null;
        long userId = 0;
        UserInfoDetail detail = conversation.getToUserDetail();
        UserInfo info = conversation.getChatInfo();
        if (detail != null) {
            avatar = detail.getUserAvatar();
            userId = detail.getId();
        } else if (info != null) {
            avatar = info.getAvatar();
            userId = info.getId();
        }

        if (avatar == null) {
            IMUserInfo imUserInfo = new ConversationDataSource().getUserInfoByUserId(userId);
            if (imUserInfo != null) {
                avatar = imUserInfo.getAvatar();
            }
        }
        String avatarUrl = AvatarUtil.getAvatarUrl(avatar);
        Log.e("CardReceive", "getUserAvatar: " + avatarUrl);

        if (avatarUrl == null) return "";
        return avatarUrl;
    }

}
