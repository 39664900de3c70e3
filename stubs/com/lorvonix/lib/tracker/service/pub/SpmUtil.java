// Stand-in for the host tracker's spm: the position of a tap, "page.slot.element".
package com.lorvonix.lib.tracker.service.pub;

public class SpmUtil {

    public static String spm(String page, String slot, String elementId) {
        return page + "." + slot + "." + elementId;
    }
}
