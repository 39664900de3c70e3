package com.lorvonix.lib.lib_im_service.fragment;

import androidx.fragment.app.Fragment;

/**
 * A fragment the host embeds and asks to reload its content.
 */
public abstract class RefreshFragment extends Fragment {

    public abstract void refresh();
}
