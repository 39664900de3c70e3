package com.lorvonix.lib.im_biz;

/**
 * Quick actions as parallel arrays: titles[i] is shown for ids[i].
 */
public class QuickActionInfo {

    private final CharSequence[] titles;
    private final int[] ids;

    public QuickActionInfo(CharSequence[] titles, int[] ids) {
        this.titles = titles;
        this.ids = ids;
    }

    public CharSequence[] getTitles() {
        return titles;
    }

    public int[] getIds() {
        return ids;
    }
}
