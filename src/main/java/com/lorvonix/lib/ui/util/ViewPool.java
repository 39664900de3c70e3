package com.lorvonix.lib.ui.util;

import android.view.View;

import java.util.LinkedList;

/**
 * Keeps recycled views for reuse. getView hands back a recycled one, or a new one.
 */
public abstract class ViewPool<T extends View> {

    private final LinkedList<T> pool = new LinkedList<>();

    protected abstract T newInstance();

    public T getView() {
        T view = pool.poll();
        return view != null ? view : newInstance();
    }

    public void recycle(T view) {
        if (view != null && !pool.contains(view)) {
            pool.add(view);
        }
    }

    public void destroy() {
        pool.clear();
    }
}
