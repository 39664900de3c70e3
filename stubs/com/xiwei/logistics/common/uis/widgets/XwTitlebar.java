// Stand-in for the host's title bar: a back button and a title.
package com.xiwei.logistics.common.uis.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XwTitlebar extends LinearLayout {

    private final Button backView;
    private final TextView titleView;

    public XwTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = new Button(context);
        backView.setText("<");
        backView.setVisibility(GONE);
        titleView = new TextView(context);
        addView(backView);
        addView(titleView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftBack(Activity activity) {
        backView.setVisibility(VISIBLE);
        backView.setOnClickListener(v -> activity.onBackPressed());
    }
}
