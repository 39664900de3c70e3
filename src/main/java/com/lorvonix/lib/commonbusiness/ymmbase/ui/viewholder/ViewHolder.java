package com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder;

import android.content.Context;
import android.view.View;

/**
 * Holds one view and the context it was made in.
 */
public class ViewHolder {

    private final View view;

    public ViewHolder(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return view.getContext();
    }
}
