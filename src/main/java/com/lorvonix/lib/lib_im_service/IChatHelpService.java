package com.lorvonix.lib.lib_im_service;

import android.content.Context;

/**
 * The plug-in's IM entry for the host: start IM for the signed-in user, or log it out.
 */
public interface IChatHelpService {

    void initIM(Context context, boolean debug);

    void logoutIM();
}
