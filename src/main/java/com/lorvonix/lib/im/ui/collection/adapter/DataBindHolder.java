/*
 * Base holder that pairs a row view with a typed bindData step; hideItemView collapses a row by
 * zeroing its existing layout height.
 */
package com.lorvonix.lib.im.ui.collection.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

abstract class DataBindHolder<T> extends RecyclerView.ViewHolder {
    public DataBindHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T data);

    public void hideItemView() {
        itemView.getLayoutParams().height = 0;
        itemView.setVisibility(View.GONE);
    }
}
