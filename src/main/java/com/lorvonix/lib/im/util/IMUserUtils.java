/*
 * Loads a user's avatar into an ImageView with Glide, using the URL from the profile provider
 * registered with IMUI. It falls back to the bundled default image in every other case.
 */
package com.lorvonix.lib.im.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvonix.lib.im.base.bean.YmmImUser;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.easeui.controller.IMUI;

public class IMUserUtils {

    /**
     * The avatar the UI's user lookup gives for username, or the default one.
     */
    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        IMUI.EaseUserProfileProvider provider = IMUI.getInstance().getUserProfileProvider();
        // With no provider set, or no user found for the name, the default avatar is used.
        YmmImUser user = provider == null ? null : provider.getUser(username);
        // A null or empty URL counts as having no avatar.
        if (user != null && user.getAvatarUrl() != null && !user.getAvatarUrl().isEmpty()) {
            // The default image shows while the URL loads.
            Glide.with(context).load(user.getAvatarUrl()).placeholder(R.drawable.icon_avatar_default).into(imageView);
        } else {
            Glide.with(context).load(R.drawable.icon_avatar_default).into(imageView);
        }
    }
}
