package com.lorvonix.lib.im_biz;

/**
 * Menu items as parallel arrays: names[i] is shown for ids[i].
 */
public class MenuInfo {

    private final String[] names;
    private final int[] ids;

    public MenuInfo(String[] names, int[] ids) {
        this.names = names;
        this.ids = ids;
    }

    public String[] getNames() {
        return names;
    }

    public int[] getIds() {
        return ids;
    }
}
