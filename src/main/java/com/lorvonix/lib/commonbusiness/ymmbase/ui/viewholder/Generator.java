package com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes one kind of ViewHolder: inflates its layout and wraps the view.
 */
public abstract class Generator<T extends ViewHolder> {

    private final Class<T> holderClass;
    private final int layoutId;

    public Generator(Class<T> holderClass, int layoutId) {
        this.holderClass = holderClass;
        this.layoutId = layoutId;
    }

    protected abstract ViewHolder create(View itemView);

    /**
     * The layout is inflated into parent's layout params but not attached to it.
     */
    public T generate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(layoutId, parent, false);
        return holderClass.cast(create(view));
    }

    public Class<T> getHolderClass() {
        return holderClass;
    }
}
