/*
 * A row that holds a single full-width Switch, whose text serves as the row's title. The setters
 * pass the title, the checked state and the change listener straight to that switch.
 */
package com.lorvonix.lib.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * A settings row holding one switch, whose text is the row's title.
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
        // The single-argument setTextSize takes scaled pixels, so this is 16sp.
        mSwitch.setTextSize(16);
        // Because the switch spans the whole row, its text sits at the start and its toggle at the
        // end.
        addView(mSwitch, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        mSwitch.setText(title);
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }
}
