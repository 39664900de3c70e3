/*
 * Adds footer views under a RecyclerView by replacing its adapter with a wrapper that reports the
 * inner adapter's items first and then one extra position per footer. addFooterView and
 * removeFooterView edit the two parallel lists footers and footerTypes, where index i of each
 * belongs to the same footer. They then call wrap and notify the wrapper of the one changed
 * position. Changes made by the inner adapter reach the list through an observer that the wrapper
 * registers when it is built.
 */
package com.lorvonix.lib.ui.ptr;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows footer views below a RecyclerView's items by wrapping its adapter.
 */
public class RvHeaderFooterHelper {

    /**
     * Footer view types count up from here, one per added footer: the first gets
     * Integer.MIN_VALUE, the next Integer.MIN_VALUE + 1. The counter never goes back, so a removed
     * footer's type is not handed out again.
     */
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE;

    private final RecyclerView recyclerView;
    private final List<View> footers = new ArrayList<>();
    private final List<Integer> footerTypes = new ArrayList<>();
    private int nextFooterType = TYPE_FOOTER_BASE;
    private FooterAdapter wrapper;

    public RvHeaderFooterHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void addFooterView(View footer) {
        if (footers.contains(footer)) {
            return;
        }
        footers.add(footer);
        footerTypes.add(nextFooterType++);
        FooterAdapter adapter = wrap();
        if (adapter != null) {
            // The new footer is last, at getItemCount() - 1. With 10 items, adding a second footer
            // notifies position 11. With no adapter set yet, nothing is notified.
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }
    }

    public void removeFooterView(View footer) {
        int index = footers.indexOf(footer);
        if (index < 0) {
            return;
        }
        footers.remove(index);
        footerTypes.remove(index);
        FooterAdapter adapter = wrap();
        if (adapter != null) {
            // The footer was removed already, but it sat at the inner count plus its old index.
            // With 10 items, removing the footer at index 0 reports position 10.
            adapter.notifyItemRemoved(adapter.inner.getItemCount() + index);
        }
    }

    /**
     * Puts the wrapper around the list's current adapter, once per adapter.
     */
    private FooterAdapter wrap() {
        RecyclerView.Adapter current = recyclerView.getAdapter();
        // With no adapter set, the earlier wrapper (or null) is returned. When the adapter already
        // is the wrapper, nothing is rebuilt.
        if (current == null || current == wrapper) {
            return wrapper;
        }
        wrapper = new FooterAdapter(current);
        recyclerView.setAdapter(wrapper);
        return wrapper;
    }

    private class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final RecyclerView.Adapter inner;

        FooterAdapter(RecyclerView.Adapter inner) {
            this.inner = inner;
            // Inner items keep their positions in the wrapper because footers come after them, so
            // range changes pass through unchanged.
            inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            int count = inner.getItemCount();
            // With 10 inner items, position 11 maps to footerTypes.get(1), the second footer's
            // type.
            return position < count ? inner.getItemViewType(position) : footerTypes.get(position - count);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A view type found in footerTypes is taken as a footer, and any other type goes to
            // the inner adapter, so an inner type equal to a footer type would be read as that
            // footer.
            int index = footerTypes.indexOf(viewType);
            if (index >= 0 && index < footers.size()) {
                View footer = footers.get(index);
                // A View can have only one parent, and RecyclerView attaches the holder's view
                // itself, so the footer is first detached from wherever it is.
                if (footer.getParent() != null) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                return new RecyclerView.ViewHolder(footer) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Footer positions are not bound; a footer shows whatever state its owner last gave
            // it.
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + footers.size();
        }
    }
}
