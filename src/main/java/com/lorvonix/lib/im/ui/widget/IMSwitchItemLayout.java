package com.lorvonix.lib.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * A settings row holding one switch.
 */
public class IMSwitchItemLayout extends LinearLayout {

    private final Switch mSwitch;

    public IMSwitchItemLayout(Context context) {
        this(context, null);
    }

    public IMSwitchItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mSwitch = new Switch(context);
        addView(mSwitch);
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }
}
