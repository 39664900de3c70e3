/*
 * Shows an image message as a size-bounded thumbnail and, on tap, opens a full-screen preview of
 * the conversation's image messages, starting at the tapped one. onUpdate passes the thumbnail
 * paths and the original dimensions to ScaleImageLoader and registers this card as its load
 * listener. When the loader reports a local file, the card asks each bound CardSend or CardReceive
 * wrapper of the same message to refresh its quick-action button. The click listener is installed
 * once and reads getMsg() at click time, so a recycled card opens the message it is currently
 * bound to.
 */
package com.lorvonix.lib.im.ui.chat.card;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.lorvonix.lib.commonbusiness.ymmbase.bigimage.BigImageData;
import com.lorvonix.lib.commonbusiness.ymmbase.config.UrlReaderAdapter;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.bean.msg.YmmImageMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.ui.chat.inputpanel.YmmMsgSourceManage;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.preview.BigImagePreviewActivity;
import com.lorvonix.lib.im.util.ScaleImageLoader;
import com.lorvonix.lib.im_biz.MsgCard;

import java.util.ArrayList;
import java.util.List;

public class CardImage extends MsgCard implements ScaleImageLoader.LoadListener {

    private static final String SOURCE_CERTIFICATE = "SendCertificate";

    /**
     * The static dimensions are resolved through ContextUtil when the class loads, so
     * ContextUtil.get() must already return a context before any CardImage is touched; IMAGE_SIZE
     * is given to the loader as maxSize.
     */
    private final static int IMAGE_SIZE;
    private static final int SHOW_READ_STATE_SIZE;

    // 定死图片大小位置宽不固定
    private static final int MIN_WIDTH = ContextUtil.get()
            .getResources()
            .getDimensionPixelSize(R.dimen.dp_70);

    private static final int MIN_HEIGHT = ContextUtil.get()
            .getResources()
            .getDimensionPixelSize(R.dimen.dp_70);

    private static final int MAX_WIDTH = ContextUtil.get()
            .getResources()
            .getDimensionPixelSize(R.dimen.dp_140);

    private static final int MAX_HEIGHT = ContextUtil.get()
            .getResources()
            .getDimensionPixelSize(R.dimen.dp_140);


    static {
        Resources res = ContextUtil.get().getResources();
        IMAGE_SIZE = res.getDimensionPixelSize(R.dimen.dp_140);
        SHOW_READ_STATE_SIZE = res.getDimensionPixelSize(R.dimen.dp_124);
    }

    private ImageView image;

    /**
     * The Generator pairs this class with the im_card_image layout and calls create with the
     * inflated view to build each holder.
     */
    public static final Generator<CardImage> GENERATOR = new Generator<CardImage>(CardImage.class, R.layout.im_card_image) {

        @Override
        protected CardImage create(View view) {
            return new CardImage(view);
        }
    };

    protected CardImage(View view) {
        super(view);
        image = view.findViewById(R.id.image);

        view.setOnClickListener(clickL);
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        YmmImageMsgBody body = (YmmImageMsgBody) msg.getBody();

        // Width and height are cast to int, which truncates; for example a stored width of 1080.6
        // reaches the loader as 1080. The loader scales them within the 70dp to 140dp bounds.
        new ScaleImageLoader.Builder(getContext())
                .localPath(body.getLocalThumbPath())
                .remoteUrl(body.getRemoteThumbUrl())
                .imageWidth((int) body.getWidth())
                .imageHeight((int) body.getHeight())
                .maxSize(IMAGE_SIZE)
                .setMinWidth(MIN_WIDTH)
                .setMaxWidth(MAX_WIDTH)
                .setMinHeight(MIN_HEIGHT)
                .setMaxHeight(MAX_HEIGHT)
                .radiusDp(2.0F)
                .placeHolder(R.drawable.img_loading_background)
                .setLoadListener(this)
                .into(image);
    }

    private View.OnClickListener clickL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            YmmMsg ymmMsg = getMsg();
            String conversationId = ymmMsg.getConversationId();
            // The preview list is rebuilt from the database on every tap, so images received after
            // this card was bound are included.
            List<YmmMsg> msgs = IMManager.INSTANCE.getAllImageMsgFromDB(conversationId);

            ArrayList<BigImageData> imageDataList = new ArrayList<>();
            for (YmmMsg msg : msgs) {
                // The cast assumes each message returned here carries an image body; any other
                // body type would throw ClassCastException.
                YmmImageMsgBody body = (YmmImageMsgBody) msg.getBody();
                // The remote URL goes through UrlReaderAdapter before preview, and the message id
                // is kept with each entry.
                imageDataList.add(new BigImageData(body.getLocalPath(),
                        UrlReaderAdapter.get().getImageUrl(body.getRemoteUrl()), msg.getMsgId()));
            }
            int position = getStartPosition(msgs, ymmMsg.getMsgId());
            BigImagePreviewActivity.start(getContext(), imageDataList, position, true);

            // The certificate tap is tracked only outside customer-service conversations.
            if (!ymmMsg.isCsConversation() && YmmMsgSourceManage.isCertificateMsg(ymmMsg)){
                StatsTracker.statsTap("im_new", "click_msg_certificate");
            }
        }
    };

    /**
     * Returns the index of the first message whose id matches, 0 for a null or empty list, and the
     * last index when no id matches; for ids a, b, c, "b" gives 1 and "z" gives 2.
     */
    private int getStartPosition(List<YmmMsg> msgs, String msgId) {
        if (msgs == null || msgs.size() == 0) return 0;

        for (int i = 0; i < msgs.size(); i++) {
            if (msgs.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return msgs.size() - 1;
    }


    @Override
    public void onLocalFileFound(String localPath) {
        onUpdateQuickAction();
    }

    /**
     * The flag is true for CardSend and false for CardReceive.
     */
    private void onUpdateQuickAction() {
        for (MsgCard card : MsgCard.findAllBoundCards(getMsg())) {
            if (card instanceof CardSend) {
                ((CardSend) card).updateQuickAction(getMsg(), true);
            }
            if (card instanceof CardReceive) {
                ((CardReceive) card).updateQuickAction(getMsg(), false);
            }
        }
    }

}
