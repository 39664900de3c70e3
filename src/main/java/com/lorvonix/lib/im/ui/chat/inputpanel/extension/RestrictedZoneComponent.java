/*
 * When launched, opens the map through AmapUtil with the fragment's activity and a null second
 * argument; the callback is unused and produce returns null, so no chat message results.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import androidx.fragment.app.Fragment;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent;
import com.lorvonix.lib.im.util.AmapUtil;

import java.util.List;

public class RestrictedZoneComponent implements MessageComponent {

    private Fragment fragment;

    public RestrictedZoneComponent(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void launch(Callback callback) {
        AmapUtil.openAmap(fragment.getActivity(), null);
    }

    @Override
    public List<YmmMsg> produce(Object... input) {
        return null;
    }
}
