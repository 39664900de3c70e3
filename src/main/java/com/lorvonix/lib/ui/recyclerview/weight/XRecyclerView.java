/*
 * A RecyclerView with just the code and XML constructors and no behaviour of its own, so it works
 * as a plain RecyclerView.
 */
package com.lorvonix.lib.ui.recyclerview.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
