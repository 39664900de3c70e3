/*
 * Tab fragment that can carry an outside Context set by its host; views are inflated from that
 * context when it is set and from the hosting activity otherwise, and refresh does nothing unless
 * overridden.
 */
package com.lorvonix.lib.im.plugin;

import android.content.Context;
import android.view.LayoutInflater;

import com.lorvonix.lib.lib_im_service.fragment.RefreshFragment;

public class PluginTabFragment extends RefreshFragment {

    protected Context outterContext;

    public Context getOutterContext() {
        return outterContext;
    }

    public void setOutterContext(Context outterContext) {
        this.outterContext = outterContext;
    }

    public LayoutInflater getOutterInflater() {
        if (getOutterContext() != null) {
            // cloneInContext binds the inflater to the outside context, so inflated views resolve
            // resources and themes through it rather than through the activity.
            return LayoutInflater.from(getOutterContext()).cloneInContext(getOutterContext());
        }
        return LayoutInflater.from(getActivity());
    }

    @Override
    public void refresh() {

    }
}
