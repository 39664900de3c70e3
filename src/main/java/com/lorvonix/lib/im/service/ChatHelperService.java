package com.lorvonix.lib.im.service;

import android.content.Context;

import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.YmmImOptions;
import com.lorvonix.lib.lib_im_service.IChatHelpService;

/**
 * The host's IM entry (IChatHelpService): starts IM for the signed-in user, or logs it out.
 */
public class ChatHelperService implements IChatHelpService {

    private static final String APP_KEY = "ymm";

    @Override
    public void initIM(Context context, boolean debug) {
        IMManager.INSTANCE.init(context, new YmmImOptions(APP_KEY, true));
    }

    @Override
    public void logoutIM() {
        IMManager.INSTANCE.logout(null);
    }
}
