// Stand-in for the host tracker's refer: the spm of the last tap is carried in the page's intent, so
// the next page knows where the user came from.
package com.lorvonix.lib.tracker.service.pub;

import android.content.Intent;

public class ReferUtil {

    public static final String KEY_REFER_SPM = "refer_spm";

    public static void referTapSpm(Intent intent, String page, String slot, String elementId) {
        if (intent != null) {
            intent.putExtra(KEY_REFER_SPM, SpmUtil.spm(page, slot, elementId));
        }
    }
}
