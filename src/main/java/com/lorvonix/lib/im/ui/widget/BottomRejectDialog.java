/*
 * Shows a full-width sheet pinned to the bottom of the window, with three reason checkboxes and a
 * remarks field. On submit it turns the checked boxes into reason numbers, reads the remarks,
 * passes both to the listener given through the setter, and then closes itself.
 */
package com.lorvonix.lib.im.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorvonix.lib.im.ui.easeui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet asking why an answer did not help: reasons 1-3 and a remark.
 */
public class BottomRejectDialog extends Dialog {

    /**
     * Order matters here: a checkbox's index plus one is the reason number the listener receives,
     * so cb_reason_1 reports 1.
     */
    private static final int[] REASONS = {R.id.cb_reason_1, R.id.cb_reason_2, R.id.cb_reason_3};

    private BottomRejectListener mOnSubmitClickListener;

    public BottomRejectDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_bottom_reject);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            List<Integer> reasons = new ArrayList<>();
            for (int i = 0; i < REASONS.length; i++) {
                if (((CheckBox) findViewById(REASONS[i])).isChecked()) {
                    // If the first and third boxes are checked the list is [1, 3]; if none is
                    // checked the list is empty, not null.
                    reasons.add(i + 1);
                }
            }
            String remarks = ((EditText) findViewById(R.id.et_remarks)).getText().toString();
            if (mOnSubmitClickListener != null) {
                mOnSubmitClickListener.onSubmit(remarks, reasons);
            }
            // The dialog closes even when no listener is set, and in that case the input is
            // dropped.
            dismiss();
        });
    }

    public void setmOnSubmitClickListener(BottomRejectListener listener) {
        this.mOnSubmitClickListener = listener;
    }

    public interface BottomRejectListener {
        void onSubmit(String remarks, List<Integer> reasons);
    }
}
