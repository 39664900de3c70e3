/*
 * Shows a bottom dialog, half the screen tall, with two radio tabs over two stacked content views;
 * each tab shows the view at the same index and hides the other. Driver clients get browse and bid
 * views, other clients get published and history views, and each view is built with the send
 * listener held at that moment. The views are created in onCreate, which runs when the dialog is
 * first shown, so setOnSendCargoListener must be called before that for the views to receive it.
 */
package com.lorvonix.lib.im.ui.cargo;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiwei.ymm.widget.dialog.BaseDialog;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.trade.data.CargoModel;
import com.lorvonix.lib.im.ui.cargo.view.CargoDiv;
import com.lorvonix.lib.im.ui.cargo.view.DriverBidDiv;
import com.lorvonix.lib.im.ui.cargo.view.DriverBrowseDiv;
import com.lorvonix.lib.im.ui.cargo.view.ShipperHistoryDiv;
import com.lorvonix.lib.im.ui.cargo.view.ShipperPublishDiv;
import com.lorvonix.lib.im.ui.easeui.R;

import java.util.ArrayList;
import java.util.List;

public class CargoDialog extends BaseDialog {
    private Context mContext;
    private RadioGroup radioGroup;
    private List<CargoDiv> cargoDivList = new ArrayList<>();
    private OnSendCargoListener onSendCargoListener;

    public CargoDialog(Context context) {
        super(context, R.style.NobackDialog);
        AppMethodBeat.i(259135);
        mContext = context;
        AppMethodBeat.o(259135);
    }

    public void setOnSendCargoListener(OnSendCargoListener onSendCargoListener) {
        this.onSendCargoListener = onSendCargoListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(259136);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cargo);

        // 设置宽度
        Window win = getWindow();
        android.view.WindowManager.LayoutParams params =
                win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is half the screen in pixels, so a screen 1920 px tall gives 960, and the width
        // fills the screen.
        params.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels* 0.5);
        win.setAttributes(params);
        win.setGravity(Gravity.BOTTOM);
        // Clearing the decor padding lets the content reach the screen edges at the bottom.
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.way_bill_dialog_bottom_animation);

        initView();
        AppMethodBeat.o(259136);
    }

    private void initView() {
        AppMethodBeat.i(259137);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethodBeat.i(259132);
                dismiss();
                AppMethodBeat.o(259132);
            }
        });
        radioGroup = findViewById(R.id.common_title_radio_group);
        FrameLayout containerLayout = findViewById(R.id.container);
        // Divs are added to the container in list order, so child i pairs with tab i.
        getInitialDiv();
        for (int i = 0, n = cargoDivList.size(); i < n; i++) {
            containerLayout.addView(cargoDivList.get(i));
        }
        setTabs(getInitialTitle(), 0, new OnTabChoseListener() {
            @Override
            public void onTabChose(int position, String tabText) {
                AppMethodBeat.i(259133);
                for (int i = 0, n = cargoDivList.size(); i < n; i++) {
                    // Only the div whose index equals the chosen tab id stays visible.
                    cargoDivList.get(i).setVisibility(position == i ? View.VISIBLE : View.GONE);
                }
                AppMethodBeat.o(259133);
            }
        });
        AppMethodBeat.o(259137);
    }

    /**
     * 设置 tab 文字及选中监听
     */
    private void setTabs(final String[] titles, int currIndex, final OnTabChoseListener listener) {
        AppMethodBeat.i(259138);
        if (titles == null || titles.length < 0) {
            AppMethodBeat.o(259138);
            return;
        }

        // The listener is detached before clearCheck and removeAllViews so that clearing the old
        // selection does not call back with -1, which would index titles out of range.
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.clearCheck();
        radioGroup.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final RadioButton rb = (RadioButton) View.inflate(getContext(),
                    R.layout.widget_tab_title_bar_item, null);
            // Each button's id is its index, so the checkedId passed to the listener indexes both
            // titles and cargoDivList directly.
            rb.setId(i);
            rb.setText(titles[i]);
            rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rb.setClickable(true);
            radioGroup.addView(rb);
        }
        // An index past the end falls back to the first tab; for example, 5 with two titles gives
        // 0.
        final int effectiveIndex = currIndex >= titles.length ? 0 : currIndex;
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppMethodBeat.i(259134);
                if (listener != null) {
                    listener.onTabChose(checkedId, titles[checkedId]);
                }
                AppMethodBeat.o(259134);
            }
        });
        // Checking after the listener is set makes the initial selection call onTabChose, which
        // sets the first visibility of the divs.
        radioGroup.check(effectiveIndex);
        AppMethodBeat.o(259138);
    }

    private String[] getInitialTitle() {
        AppMethodBeat.i(259139);
        if (ClientUtil.isDriverClient()) {
            String[] titles = {"我的浏览", "我的报价"};
            AppMethodBeat.o(259139);
            return titles;
        } else {
            String[] titles = {"我发布中的货源", "我的历史货源"};
            AppMethodBeat.o(259139);
            return titles;
        }
    }

    private void getInitialDiv() {
        AppMethodBeat.i(259140);
        // Cleared first so that a repeated call does not add a second set; the order here must
        // match the titles from getInitialTitle.
        cargoDivList.clear();
        if (ClientUtil.isDriverClient()) {
            cargoDivList.add(new DriverBrowseDiv(mContext, onSendCargoListener));
            cargoDivList.add(new DriverBidDiv(mContext, onSendCargoListener));
        } else {
            cargoDivList.add(new ShipperPublishDiv(mContext, onSendCargoListener));
            cargoDivList.add(new ShipperHistoryDiv(mContext, onSendCargoListener));
        }
        AppMethodBeat.o(259140);
    }

    public interface OnTabChoseListener {
        void onTabChose(int position, String tabText);
    }

    public interface OnSendCargoListener {
        void onSend(CargoModel.CargoItem cargoItem);
    }

}
