/*
 * Lets the user resend a saved collection item as a chat message. launch stores the callback,
 * starts the collection picker for a result and records a tap statistic. handle deserializes the
 * picked item, converts it through makeMsg by its favoriteType and fires the callback. produce
 * then marks the message source and wraps the single built message in a list. ymmMsg and callback
 * are the state carried from launch through handle to produce.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.biz_trade.bean.TradeInfoBuilder;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.ui.chat.ResultHandler;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent;
import com.lorvonix.lib.im.ui.chat.inputpanel.YmmMsgSourceManage;
import com.lorvonix.lib.im.ui.chat.inputpanel.extension.request.RequestCode;
import com.lorvonix.lib.im.ui.collection.ChatCollectionActivity;
import com.lorvonix.lib.im.ui.collection.data.ChatCollectionModel;
import com.lorvonix.lib.im.ui.collection.data.MsgCollectionModel;

import java.util.ArrayList;
import java.util.List;

public class CollectionComponent implements ResultHandler, MessageComponent {
    private UserInfo mOtherUserInfo;
    private Fragment fragment;
    private String mConversationId;
    private boolean mIsCs;
    private Callback callback;
    /**
     * Last message built by handle; it is null when makeMsg matched no case, and produce passes it
     * on as it is.
     */
    private YmmMsg ymmMsg;
    private Conversation mConversation;

    public CollectionComponent(Fragment fragment, String id,
                               UserInfo otherUserInfo, boolean isCs, Conversation conversation) {
        mIsCs = isCs;
        this.fragment = fragment;
        mOtherUserInfo = otherUserInfo;
        mConversationId = id;
        mConversation = conversation;
    }

    @Override
    public void launch(Callback callback) {
        // Stored before the picker starts so that handle can notify the caller once a result
        // returns.
        this.callback = callback;
        fragment.startActivityForResult(ChatCollectionActivity.buildIntent(fragment.getActivity(),
                mConversationId, mOtherUserInfo), RequestCode.REQUEST_PICK_COLLECTION);
        // Customer-service chats record no tap; otherwise the conversation type picks the
        // statistics page name.
        if (!mIsCs) {
            // 6: driver-to-driver conversation
            if (mConversation.getConversationType() == 6) {
                StatsTracker.statsTap("im_drivers", "collection_card");
            } else {
                StatsTracker.statsTap("im_new", "collection_card");
            }
        }
    }

    @Override
    public List<YmmMsg> produce(Object... params) {
        // A new single-element list is created on each call, so callers never share it.
        List<YmmMsg> list = new ArrayList<>();
        // The mark depends on the menu entrance: "menu_extension" gives "collection_component",
        // and anything else, including null, gives "guess_collection".
        if ("menu_extension".equals(YmmMsgSourceManage.getMsgMenuEntrance())) {
            YmmMsgSourceManage.markMsgSource("collection_component");
        } else {
            YmmMsgSourceManage.markMsgSource("guess_collection");
        }
        // The mark is recorded before ymmMsg is handed over; the "Collection" tag that handle set
        // is assigned earlier, at result time.
        YmmMsgSourceManage.setMsgSource(ymmMsg);
        list.add(ymmMsg);
        return list;
    }

    @Override
    public void handle(int requestCode, Intent data) {
        // Results with other request codes, or with no Intent, are ignored and leave ymmMsg
        // unchanged.
        if (requestCode == RequestCode.REQUEST_PICK_COLLECTION && null != data) {
            ChatCollectionModel.CollectionItem favoriteModel =
                    (ChatCollectionModel.CollectionItem) data.getSerializableExtra("data_collection_model");
            // makeMsg returns null for an unknown type or a mismatched model, so the tag is set
            // only on a real message. The callback still fires in either case.
            ymmMsg = makeMsg(favoriteModel);
            if (ymmMsg != null) {
                ymmMsg.setMsgSource("Collection");
            }
            callback.onDataReady();
        }
    }

    /**
     * Switches on favoriteType and checks the collect model's class before each cast. A mismatched
     * pair therefore yields null rather than a ClassCastException. For example, favoriteType 2
     * with a TxtMsgModel returns null.
     */
    private YmmMsg makeMsg(ChatCollectionModel.CollectionItem favoriteModel) {
        YmmMsg ymmMsg = null;
        switch (favoriteModel.favoriteType) {
            case 6: // cargo
                if (favoriteModel.getCollectModel() instanceof MsgCollectionModel.CargoMsgModel) {
                    MsgCollectionModel.CargoMsgModel cargo =
                            (MsgCollectionModel.CargoMsgModel) favoriteModel.getCollectModel();
                    // Copies the cargo fields into a trade builder; note that goodsId is fed to
                    // setOrderId, while cargoId goes to setCargoId.
                    TradeInfoBuilder builder = new TradeInfoBuilder()
                            .setRoute(cargo.route)
                            .setGoods(cargo.goods)
                            .setCargoId(cargo.cargoId)
                            .setOrderId(cargo.goodsId)
                            .setTime(cargo.time)
                            .setCategory(cargo.category)
                            .setDriverName(cargo.driverName)
                            .setDriverPhone(cargo.driverPhone)
                            .setShipperName(cargo.shipperName)
                            .setShipperPhone(cargo.shipperPhone);
                    ymmMsg = YmmMsgFactory.createBillSendMsg(mOtherUserInfo.getUserIMId(), builder, 0);
                }
                break;
            case 2: // picture
                if (favoriteModel.getCollectModel() instanceof MsgCollectionModel.PicMsgModel) {
                    MsgCollectionModel.PicMsgModel pic =
                            (MsgCollectionModel.PicMsgModel) favoriteModel.getCollectModel();
                    // Both the thumbnail URL and the full URL are passed along with the stored
                    // width and height.
                    ymmMsg = YmmMsgFactory.createRemoteImageSendMsg(mOtherUserInfo.getUserIMId(), pic.thumb_url, pic.url,
                            pic.getWidth(), pic.getHeight());
                }
                break;
            case 3: // location
                if (favoriteModel.getCollectModel() instanceof MsgCollectionModel.LocationMsgModel) {
                    MsgCollectionModel.LocationMsgModel location =
                            (MsgCollectionModel.LocationMsgModel) favoriteModel.getCollectModel();
                    // Passes the raw lat/lng and the gcj coordinate pair, followed by the address,
                    // address name, province and city.
                    ymmMsg = YmmMsgFactory.createLocationSendMsg(mOtherUserInfo.getUserIMId(), location.lat, location.lng, location.gcjLat,
                            location.gcjLng, location.address, location.addressName, location.provinceName, location.cityName);
                }
                break;
            case 1: // text
                if (favoriteModel.getCollectModel() instanceof MsgCollectionModel.TxtMsgModel) {
                    MsgCollectionModel.TxtMsgModel txt =
                            (MsgCollectionModel.TxtMsgModel) favoriteModel.getCollectModel();
                    ymmMsg = YmmMsgFactory.createTxtSendMsg(mOtherUserInfo.getUserIMId(), txt.content);
                }
                break;
            case 5: // video
                if (favoriteModel.getCollectModel() instanceof MsgCollectionModel.VideoMsgModel) {
                    MsgCollectionModel.VideoMsgModel video =
                            (MsgCollectionModel.VideoMsgModel) favoriteModel.getCollectModel();
                    // Mirrors the picture case, using the video's thumbnail, URL and dimensions.
                    ymmMsg = YmmMsgFactory.createRemoteVideoSendMsg(mOtherUserInfo.getUserIMId(), video.thumb_url, video.url,
                            video.getWidth(), video.getHeight());
                }
                break;
            // Any other favoriteType, such as 4, leaves the result null.
            default:
                break;
        }
        return ymmMsg;
    }
}
