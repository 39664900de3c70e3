package com.lorvonix.lib.im.ui.chat.inputpanel;

import java.util.List;

/**
 * A panel's menu: a title and its items in display order.
 */
public class MessageMenu {

    private final String title;
    private final List<MessageMenuItem> menuItems;

    public MessageMenu(String title, List<MessageMenuItem> menuItems) {
        this.title = title;
        this.menuItems = menuItems;
    }

    public String getTitle() {
        return title;
    }

    public List<MessageMenuItem> getMenuItems() {
        return menuItems;
    }
}
