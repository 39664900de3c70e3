/*
 * Supplies the main input-panel menu. The constructor registers a VoiceTextSwitchComponent under
 * id 19 and an InputTextOrVoiceComponent under id 20 with the handler, so those ids are wired
 * before any load. load then reports a fixed list of ids synchronously, with an empty title.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.main;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.ui.chat.helper.MessageComponentHandler;
import com.lorvonix.lib.im.ui.chat.inputpanel.MenuDataSource;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageMenu;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MainMenuDataSource implements MenuDataSource {

    private Conversation conversation;

    public MainMenuDataSource(Conversation conversation, MessageComponentHandler handler) {
        AppMethodBeat.i(259506);
        this.conversation = conversation;
        handler.addMessageComponent(19, new VoiceTextSwitchComponent());
        // The text/voice component sends to the conversation's chat partner, read once at
        // construction time.
        handler.addMessageComponent(20, new InputTextOrVoiceComponent(conversation.getChatInfo()));

        AppMethodBeat.o(259506);
    }

    @Override
    public void load(Callback callback) {
        AppMethodBeat.i(259507);
        List<MessageMenuItem> menuList = new ArrayList<>();
        menuList.add(new MessageMenuItem(19, ""));
        menuList.add(new MessageMenuItem(20, ""));
        // A conversation of type 4 gets three items (19, 20, 18). Every other type gets four items
        // (19, 20, 17, 18).
        if (conversation.getConversationType() != 4) {
            menuList.add(new MessageMenuItem(17, ""));
        }

        menuList.add(new MessageMenuItem(18, ""));
        // The callback runs synchronously, inside load.
        callback.onLoaded(new MessageMenu("", menuList));
        AppMethodBeat.o(259507);
    }
}
