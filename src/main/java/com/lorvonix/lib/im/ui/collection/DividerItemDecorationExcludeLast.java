/*
 * Reserves space under each row (vertical) or to its right (horizontal), equal to the drawable's
 * intrinsic size, and paints the drawable in that space. Both steps skip the last adapter item, so
 * the offsets and the drawing agree. A missing drawable means no offsets and no drawing. Any
 * orientation other than DividerItemDecoration.VERTICAL is treated as horizontal.
 */
package com.lorvonix.lib.im.ui.collection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list divider drawn from a drawable between rows, none after the last row.
 */
public class DividerItemDecorationExcludeLast extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;

    public DividerItemDecorationExcludeLast(Context context, int orientation, int drawableRes) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, position 4 gets no offset. A view removed from the adapter reports -1,
        // which matches only when the count is 0.
        if (divider == null || parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else if (orientation == DividerItemDecoration.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // Only attached children are visited, so only on-screen rows get a divider drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            if (orientation == DividerItemDecoration.VERTICAL) {
                int top = child.getBottom();
                // Spans the parent's width inside its padding and starts at the child's bottom,
                // inside the space the offset reserved.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight();
                // Spans the parent's height inside its padding and starts at the child's right
                // edge.
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
