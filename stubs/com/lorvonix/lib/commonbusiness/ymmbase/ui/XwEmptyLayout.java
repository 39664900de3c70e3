// Stand-in for the host library's empty-state view: a centred "no data" text.
package com.lorvonix.lib.commonbusiness.ymmbase.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XwEmptyLayout extends FrameLayout {

    public XwEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText("暂无数据");
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
