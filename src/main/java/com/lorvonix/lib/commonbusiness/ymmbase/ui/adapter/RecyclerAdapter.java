/*
 * Keeps the items in one list owned by the adapter and tells RecyclerView about each change to it.
 * A full reload, an append at the end and a single removal each end with the matching notify call.
 * getItemCount and getItem read the same list, and subclasses supply the view holders and binding.
 */
package com.lorvonix.lib.commonbusiness.ymmbase.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items.
 */
public abstract class RecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * getData returns this list itself, so changes made through it send no notify call.
     */
    private final List<T> data = new ArrayList<>();

    /**
     * Replaces the items; null leaves the list empty.
     */
    public void loadData(List<? extends T> items) {
        // The list is cleared before the null check, so loadData(null) still empties it and still
        // notifies.
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void appendData(List<? extends T> items) {
        if (items != null && !items.isEmpty()) {
            // The size is read before addAll. Appending 3 items to 5 gives
            // notifyItemRangeInserted(5, 3).
            int start = data.size();
            data.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void remove(int position) {
        // A position out of range is ignored, so nothing is removed and nothing is notified.
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // There is no bounds check here, so an invalid position throws IndexOutOfBoundsException.
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
