/*
 * Loads the shortcut menu from the server. load builds a GuessRequest from whatever conversation
 * fields exist and the entrance value, then fetches the shortcut panel asynchronously. When the
 * response contains non-empty text content, the menu holds a single item with id 9. Otherwise the
 * server's shortcut codes are mapped to menu item ids. On a network or business error, the
 * callback receives null. Some successful responses never invoke the callback.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.shortcut;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.ErrorInfo;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmSilentCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.JsonResult;
import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.im.data.TradeConversation;
import com.lorvonix.lib.im.ui.chat.data.ShortcutModel;
import com.lorvonix.lib.im.ui.chat.inputpanel.MenuDataSource;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageMenu;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageMenuItem;
import com.lorvonix.lib.network.core.Call;

import java.util.ArrayList;
import java.util.List;

public class ShortcutMenuDataSource implements MenuDataSource {

    private Context context;
    private TradeConversation conversation;
    /**
     * A negative entrance means it is left out of the request; 0 and above are sent.
     */
    private int entrance;

    public ShortcutMenuDataSource(Context context, TradeConversation conversation, int entrance) {
        this.context = context;
        this.conversation = conversation;
        this.entrance = entrance;
    }

    @Override
    public void load(Callback callback) {
        AppMethodBeat.i(259512);
        ShortcutModel.GuessRequest request = new ShortcutModel.GuessRequest();
        // conversation and its chat info may be null; in that case the related request fields keep
        // their defaults.
        if (conversation != null && conversation.getChatInfo() != null) {
            request.setAnotherUid(conversation.getChatInfo().getId());
        }
        if (conversation != null) {
            request.setCargoId(conversation.getCargoId());
            request.setOrderId(conversation.getOrderId());
        }

        // For example, entrance 0 is sent, while -1 is skipped.
        if (entrance >= 0) {
            request.setEntrance(entrance);
        }

        // The request runs asynchronously, so load returns before the callback runs.
        ShortcutModel.getShortcutPanel(request)
                .enqueue(context, new YmmSilentCallback<JsonResult<ShortcutModel.ShortcutPanel>>() {
                    @Override
                    public void onBizSuccess(JsonResult<ShortcutModel.ShortcutPanel> response) {
                        AppMethodBeat.i(259509);
                        // When getData() is null, the callback is never invoked, and the panel
                        // gets no result for this load.
                        if (response.getData() != null) {
                            List<MessageMenuItem> menuList = new ArrayList<>();
                            List<ShortcutModel.Shortcut> shortcutList = response.getData().getShortcuts();
                            String content = response.getData().getTextContent();
                            // Text content takes precedence: the shortcuts are ignored and the
                            // menu holds one item with id 9, using the text as its label.
                            if (!TextUtils.isEmpty(content)) {
                                menuList.add(new MessageMenuItem(9, content));
                                callback.onLoaded(new MessageMenu(response.getData().getTitle(), menuList));
                            } else if (!CollectionUtil.isEmpty(shortcutList)) {
                                // map shortcut codes from the server to menu item ids
                                for (ShortcutModel.Shortcut shortcut : shortcutList) {
                                    // Codes map to ids as 1→4, 2→5, 3→3, 4→8, 6→10 and 7→11, and
                                    // each item keeps the server's button name. Code 5 and unknown
                                    // codes are dropped. For example, the codes [4, 5] give a
                                    // single item with id 8.
                                    switch (shortcut.getCode()) {
                                        case 1:
                                            menuList.add(new MessageMenuItem(4, shortcut.getButtonName()));
                                            break;
                                        case 2:
                                            menuList.add(new MessageMenuItem(5, shortcut.getButtonName()));
                                            break;
                                        case 3:
                                            menuList.add(new MessageMenuItem(3, shortcut.getButtonName()));
                                            break;
                                        case 4:
                                            menuList.add(new MessageMenuItem(8, shortcut.getButtonName()));
                                            break;
                                        case 6:
                                            menuList.add(new MessageMenuItem(10, shortcut.getButtonName()));
                                            break;
                                        case 7:
                                            menuList.add(new MessageMenuItem(11, shortcut.getButtonName()));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                // This is reached only when the shortcut list is non-empty, but
                                // the menu can still be empty if no code matched. When both the
                                // text and the shortcut list are empty, no callback is made.
                                callback.onLoaded(new MessageMenu(response.getData().getTitle(), menuList));
                            }
                        }
                        AppMethodBeat.o(259509);
                    }

                    @Override
                    public void onError(Call<JsonResult<ShortcutModel.ShortcutPanel>> call, ErrorInfo error) {
                        AppMethodBeat.i(259510);
                        // The superclass's error handling runs first, and then a null menu is
                        // delivered, so callers must handle null.
                        super.onError(call, error);
                        callback.onLoaded(null);
                        AppMethodBeat.o(259510);
                    }
                });
        // The trace exit marks only the return from load, before any response has arrived.
        AppMethodBeat.o(259512);
    }
}
