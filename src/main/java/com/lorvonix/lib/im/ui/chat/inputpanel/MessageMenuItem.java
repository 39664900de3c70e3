package com.lorvonix.lib.im.ui.chat.inputpanel;

import com.lorvonix.lib.im.base.util.ContextUtil;

/**
 * One menu entry; its id picks the component that handles it. Server items bring an icon url and
 * a jump url, local ones a drawable.
 */
public class MessageMenuItem {

    private final int id;
    private final String title;
    private String iconUrl;
    private String jumpUrl;
    private int iconDrawableRes;

    public MessageMenuItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public MessageMenuItem(int id, int titleRes, int iconDrawableRes) {
        this(id, ContextUtil.get().getString(titleRes));
        this.iconDrawableRes = iconDrawableRes;
    }

    public MessageMenuItem(int id, String title, String iconUrl, String jumpUrl, int iconDrawableRes) {
        this(id, title);
        this.iconUrl = iconUrl;
        this.jumpUrl = jumpUrl;
        this.iconDrawableRes = iconDrawableRes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getIconDrawableRes() {
        return iconDrawableRes;
    }
}
