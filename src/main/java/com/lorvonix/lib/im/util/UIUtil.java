/*
 * View helpers: setting the visibility of several views at once, and measuring the total height of
 * all ListView rows plus their dividers.
 */
package com.lorvonix.lib.im.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class UIUtil {

    /**
     * 改变View 是否可见
     */
    public static void changeVisibility(int visibility, View... views){
        // Each element must be non-null; views already at the target visibility are skipped.
        AppMethodBeat.i(260266);
        if (views != null){
            for (View view : views){
                if (view.getVisibility() != visibility){
                    view.setVisibility(visibility);
                }
            }
        }
        AppMethodBeat.o(260266);
    }

    //计算一个ListView的总高度
    public static int getTotalHeightOfListView(ListView listView,int width) {
        AppMethodBeat.i(260267);
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            AppMethodBeat.o(260267);
            return 0;
        }

        int totalHeight = 0;
        // Each row is measured with the given width as an upper bound and a height spec of 0,
        // which is UNSPECIFIED mode, so it reports its natural height. getView gets a null
        // convertView, so a fresh view is built for every row.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(widthMeasureSpec, 0);
            totalHeight += mView.getMeasuredHeight();
            //累加每个项的高度
        }

        // Example: three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124. Math.max keeps
        // an empty adapter at 0.
        totalHeight = totalHeight + (listView.getDividerHeight() * Math.max(mAdapter.getCount() - 1, 0));
        //加上每个项之间的分割线的高度
        AppMethodBeat.o(260267);
        return totalHeight;

    }
}
