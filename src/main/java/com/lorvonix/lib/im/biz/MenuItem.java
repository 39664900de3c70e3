package com.lorvonix.lib.im.biz;

/**
 * The entries of a message's long-press menu: the id the menu hands back and the shown name.
 */
public enum MenuItem {
    MENU_NONE(0, ""),
    MENU_COPY(1, "Copy"),
    MENU_FAV(2, "Favourite"),
    MENU_WITHDRAW(3, "Withdraw"),
    MENU_ADD_COMMON_WORD(4, "Add phrase"),
    MENU_SEND_TO_OTHERS(5, "Send to others");

    public final int id;
    public final String name;

    MenuItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * MENU_NONE for an id no entry has.
     */
    public static MenuItem valueOf(int id) {
        for (MenuItem item : values()) {
            if (item.id == id) {
                return item;
            }
        }
        return MENU_NONE;
    }
}
