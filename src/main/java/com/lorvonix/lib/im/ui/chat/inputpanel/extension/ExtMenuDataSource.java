/*
 * Supplies the chat input panel's extension menu and registers the component behind each menu
 * entry. The constructor derives flags from the conversation type and a remote config value. init
 * then registers one component per local menu id with the component handler. load asks the server
 * for the panel list, and transData maps each server actionType to a local menu id. A null
 * response or a network error falls back to loadFromLocal, which builds a fixed list from the
 * client type and the flags. The integer menu ids are what tie menu items to the registered
 * components.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import androidx.fragment.app.Fragment;

import com.mb.lib.network.core.BizObserver;
import com.mb.lib.network.error.ErrorInfo;
import com.lorvonix.biz.configcenter.service.MBConfigService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.base.service.FrameworkService;
import com.lorvonix.lib.im.base.util.ext.RxjavaExKt;
import com.lorvonix.lib.im.bean.MenuItemListResponse;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.data.TradeConversation;
import com.lorvonix.lib.im.ui.chat.helper.MessageComponentHandler;
import com.lorvonix.lib.im.ui.chat.inputpanel.MenuDataSource;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageMenu;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageMenuItem;
import com.lorvonix.lib.im.ui.chat.model.api.IMChatPageApi;
import com.lorvonix.lib.im.ui.chat.model.entity.MenuListRequest;
import com.lorvonix.lib.im.ui.easeui.R;

import java.util.ArrayList;
import java.util.List;

public class ExtMenuDataSource implements MenuDataSource {
    /**
     * Kept so that load can build its request from the same conversation that the constructor
     * used.
     */
    private Conversation conversation;
    private boolean isCs;
    private boolean isDriverToDriver;
    /**
     * True when the remote config value is non-zero; it gates the money-transfer entry in the
     * local menu only.
     */
    private boolean isShowMoneyTransferComponent;

    public ExtMenuDataSource(Fragment fragment, MessageComponentHandler componentManager,
                             Conversation conversation) {
        this.conversation = conversation;
        // 4: customer service, 6: driver to driver
        isCs = conversation.getConversationType() == 4;
        // Both flags are derived once here and are not refreshed if the conversation's type
        // changes later.
        isDriverToDriver = conversation.getConversationType() == 6;
        MBConfigService configService =
                ApiManager.getImpl(MBConfigService.class);
        // The default is 0, so a missing config leaves transfer hidden. For example, a value of 1
        // gives true and 0 gives false.
        isShowMoneyTransferComponent =
                0 != configService.getConfig("other",
                        "is_show_money_transfer_component", Integer.valueOf(0));
        // Runs after isCs is computed, because several of the components receive that flag.
        init(fragment, componentManager, conversation);
    }

    /**
     * Registers twelve components under local menu ids; the menu items built by loadFromLocal and
     * transData refer to these same ids.
     */
    private void init(Fragment fragment, MessageComponentHandler componentManager,
                      Conversation conversation) {
        UserInfo selfInfo = conversation.getSelfInfo();
        UserInfo chatInfo = conversation.getChatInfo();

        //位置
        componentManager.addMessageComponent(4,
                new LocationComponent(fragment, conversation, isCs));
        //我的收藏
        componentManager.addMessageComponent(5,
                new CollectionComponent(fragment, conversation.getId(), chatInfo, isCs, conversation));
        //电话
        componentManager.addMessageComponent(9,
                new CallComponent(conversation));
        //转账
        componentManager.addMessageComponent(11,
                new MoneyTransferComponent(fragment, conversation, false));
        //运单
        componentManager.addMessageComponent(1,
                new WayBillComponent(fragment, selfInfo, chatInfo, conversation, isCs));
        //相册
        componentManager.addMessageComponent(3,
                new AlbumPicComponent(fragment, chatInfo, conversation, 5, isCs));
        //相册视频
        componentManager.addMessageComponent(13,
                new AlbumVideoComponent(fragment, chatInfo, conversation, isCs));
        //用户认证
        componentManager.addMessageComponent(10,
                new CertificatePicComponent(fragment, conversation, chatInfo, isCs));
        //限行区域
        componentManager.addMessageComponent(8,
                new RestrictedZoneComponent(fragment));
        //货源
        componentManager.addMessageComponent(6,
                new CargoComponent(fragment, chatInfo));
        //拍视频
        componentManager.addMessageComponent(7,
                new VideoComponent(fragment, chatInfo, isCs, conversation));
        //文件
        componentManager.addMessageComponent(12, new FileComponent(fragment, chatInfo));
    }

    /**
     * The local fallback list. Items are appended in a fixed order, and each entry appears only
     * when its condition holds.
     */
    public void loadFromLocal(Callback callback) {
        List<MessageMenuItem> items = new ArrayList<>();
        // The Etc client gets only two entries: picture and capture video.
        if (ClientUtil.isEtcClent()) {
            items.add(new MessageMenuItem(3, R.string.attach_picture, R.drawable.im_chat_pic_normal));

            items.add(new MessageMenuItem(7, R.string.capture_video, R.drawable.im_chat_tak_pic_normal));
        } else {
            items.add(new MessageMenuItem(3, R.string.attach_picture, R.drawable.im_chat_pic_normal));
            items.add(new MessageMenuItem(13, R.string.album_video, R.drawable.im_chat_panel_video));
            items.add(new MessageMenuItem(7, R.string.capture_video, R.drawable.im_chat_tak_pic_normal));
            // The call entry is left out of customer-service chats.
            if (!isCs) {
                items.add(new MessageMenuItem(9, R.string.attach_call, R.drawable.im_chat_panel_call));
            }
            items.add(new MessageMenuItem(4, R.string.attach_location, R.drawable.im_chat_location_normal));
            // Transfer needs both a non-customer-service chat and the config flag, so a value of 0
            // hides it everywhere.
            if (!isCs && isShowMoneyTransferComponent) {
                items.add(new MessageMenuItem(11, R.string.money_transfer, R.drawable.chat_panel_money_transfer));
            }
            // The certificate entry appears only on the driver client and never in
            // driver-to-driver chats.
            if (ClientUtil.isDriverClient() && !isDriverToDriver) {
                items.add(new MessageMenuItem(10,
                        R.string.attach_certificate, R.drawable.im_chat_certificates_icon));
            }
            // The cargo entry is shown only in customer-service chats; its label depends on
            // whether this is the consignor client.
            if (isCs) {
                items.add(new MessageMenuItem(6,
                        ClientUtil.isConsignorClient() ? R.string.shipper_cargo : R.string.driver_cargo, R.drawable.im_chat_cargo_normal));
            }
            // The waybill entry is hidden for driver-to-driver chats.
            if (!isDriverToDriver) {
                items.add(new MessageMenuItem(1, R.string.attach_order, R.drawable.im_chat_order_normal));
            }
            items.add(new MessageMenuItem(5, R.string.attach_im_fav, R.drawable.im_chat_fav_normal));
            if (isCs) {
                items.add(new MessageMenuItem(12, R.string.file, R.drawable.im_file_app));
            }
        }
        // The menu is built with an empty title.
        callback.onLoaded(new MessageMenu("", items));
    }

    /**
     * Builds the request from the conversation type; a cargo id is attached only for trade
     * conversations with a positive id, so 0 is never sent.
     */
    private void requestMenuData(Callback callback, Conversation conversation) {
        int conversationType = conversation.getConversationType();
        MenuListRequest menuListRequest = new MenuListRequest(conversationType);
        if (conversation instanceof TradeConversation) {
            long cargoId = ((TradeConversation) conversation).getCargoId();
            if (cargoId > 0) {
                menuListRequest.setCargoId(cargoId);
            }
        }

        FrameworkService.network().getService(IMChatPageApi.class)
                .getPanelMenuItemList(menuListRequest)
                .compose(RxjavaExKt.schedulersIoMain()).subscribe(new BizObserver<MenuItemListResponse>() {
            @Override
            public void onBizSuccess(MenuItemListResponse data) {
                // If any level of the response is null, the local menu is used. An empty but
                // non-null panelList still goes through transData and produces an empty menu.
                if (data == null || data.data == null || data.data.panelList == null) {
                    loadFromLocal(callback);
                    return;
                }
                List<MessageMenuItem> items = transData(data.data.panelList);
                callback.onLoaded(new MessageMenu("", items));
            }

            @Override
            public void onError(ErrorInfo error) {
                // Calls the base handler first, then still delivers the local menu so that the
                // caller always gets a result.
                super.onError(error);
                loadFromLocal(callback);
            }
        });

    }

    /**
     * Converts server entries in order. Each actionType maps to a local menu id and a default
     * drawable, while the title, icon URL and jump URL come from the server. For example,
     * actionType 4 becomes id 3 with the picture drawable. Types with no case are dropped, and a
     * null or empty list returns an empty list.
     */
    private List<MessageMenuItem> transData(List<MenuItemListResponse.MenuModel> list) {
        List<MessageMenuItem> items = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MessageMenuItem item = null;
                MenuItemListResponse.MenuModel menuModel = list.get(i);
                // server action type -> local menu id
                switch (list.get(i).actionType) {
                    case 4:
                        item = new MessageMenuItem(3, menuModel.title, menuModel.iconUrl,
                                menuModel.jumpUrl, R.drawable.im_chat_pic_normal);
                        break;
                    case 7:
                        item = new MessageMenuItem(9, menuModel.title, menuModel.iconUrl,
                                menuModel.jumpUrl, R.drawable.im_chat_panel_call);
                        break;
                    case 1:
                        item = new MessageMenuItem(4, menuModel.title, menuModel.iconUrl,
                                menuModel.jumpUrl, R.drawable.im_chat_location_normal);
                        break;
                    case 5:
                        item = new MessageMenuItem(7, menuModel.title, menuModel.iconUrl,
                                menuModel.jumpUrl, R.drawable.im_chat_tak_pic_normal);
                        break;
                    case 2:
                        item = new MessageMenuItem(5, menuModel.title, menuModel.iconUrl,
                                menuModel.jumpUrl, R.drawable.im_chat_fav_normal);
                        break;
                    case 8:
                        item = new MessageMenuItem(10, menuModel.title, menuModel.iconUrl,
                                menuModel.jumpUrl, R.drawable.im_chat_certificates_icon);
                        break;
                    case 6:
                        item = new MessageMenuItem(6, menuModel.title, menuModel.iconUrl,
                                menuModel.jumpUrl, R.drawable.im_chat_cargo_normal);
                        break;
                    case 3:
                        item = new MessageMenuItem(1, menuModel.title, menuModel.iconUrl,
                                menuModel.jumpUrl, R.drawable.im_chat_order_normal);
                        break;
                    case 11:
                        item = new MessageMenuItem(12, menuModel.title, menuModel.iconUrl,
                                menuModel.jumpUrl, R.drawable.im_file_app);
                        break;
                    case 12:
                        item = new MessageMenuItem(13, menuModel.title, menuModel.iconUrl,
                                menuModel.jumpUrl, R.drawable.im_chat_panel_video);
                        break;
                    case 9:
                        item = new MessageMenuItem(11, menuModel.title, menuModel.iconUrl,
                                menuModel.jumpUrl, R.drawable.chat_panel_money_transfer);
                        break;
                    // actionType 10 maps to id -1, which has no component registered in init; it
                    // reuses the transfer drawable.
                    case 10:
                        item = new MessageMenuItem(-1, menuModel.title, menuModel.iconUrl,
                                menuModel.jumpUrl, R.drawable.chat_panel_money_transfer);
                    default:
                        break;
                }
                // Unmapped entries leave item null and are skipped, so the result can be shorter
                // than the server list.
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public void load(Callback callback) {
        // Always tries the server first; the local menu is only a fallback after an error or an
        // empty response.
        requestMenuData(callback, conversation);
    }
}
