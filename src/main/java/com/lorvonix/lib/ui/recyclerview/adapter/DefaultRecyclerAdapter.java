/*
 * Base adapter that keeps the caller's list itself as mData, not a copy, and reads items from it
 * by position. The final getItemViewType hands each item to the two-argument overload,
 * onCreateViewHolder inflates the layout a subclass gives for that type, and onBindViewHolder
 * passes the item to bindData. The mutators change mData and then send the matching notify call.
 */
package com.lorvonix.lib.ui.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * List adapter over mData: subclasses give the row layout of a view type and bind one item.
 */
public abstract class DefaultRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public List<T> mData;
    protected Context mContext;

    public DefaultRecyclerAdapter(List<T> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindData(RecyclerViewHolder holder, int position, T data);

    protected int getItemViewType(int position, T data) {
        // Without an override every item has view type 0, so getItemLayoutId is always asked for
        // type 0.
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        return getItemViewType(position, mData.get(position));
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindData(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, while the other members read mData directly.
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        int start = mData.size();
        mData.addAll(items);
        // The range starts at the old size: with 3 items, adding 2 notifies start 3, count 2,
        // which is positions 3 and 4.
        notifyItemRangeInserted(start, items.size());
    }

    public void addItem(int position, T item) {
        mData.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * A position outside the list (such as -1 for "not found") removes nothing.
     */
    public void delete(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        notifyItemRemoved(position);
    }
}
