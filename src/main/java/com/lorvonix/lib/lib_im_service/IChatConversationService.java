package com.lorvonix.lib.lib_im_service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.lorvonix.lib.lib_im_service.data.CargoInfoChatData;
import com.lorvonix.lib.lib_im_service.fragment.RefreshFragment;

/**
 * The conversation lists the host shows in its own pages.
 */
public interface IChatConversationService {

    Fragment getCargoConversationFragment(Context context, CargoInfoChatData cargoInfoChatData);

    RefreshFragment getConversationFragment(Context context);
}
